#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that exists in src/main/res, pinned to its
id in the committed R.java, so that the ids aapt gives at build time are the ones the code holds;
and values/ids.xml, declaring the layouts' ids, which aapt wants declared before it pins them.
Run from the project's root after adding or removing a resource."""
import os, re, sys

RES = "src/main/res"
ids = {}
for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", open("src/main/java/com/ixroria/R.java").read(), re.S):
    if kind != "styleable":
        for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+|\d+);", body):
            ids[(kind, name)] = "0x%08x" % int(value, 0)

found = set()
declared = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for tag, name in re.findall(r"<(string|color|style|attr|dimen|array|string-array|integer-array|item)\b[^>]*?name=\"([\w.]+)\"", text):
                t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                if tag == "item":
                    m = re.search(r'<item\b[^>]*name="%s"[^>]*type="(\w+)"|<item\b[^>]*type="(\w+)"[^>]*name="%s"' % (re.escape(name), re.escape(name)), text)
                    if not m:
                        continue
                    t = m.group(1) or m.group(2)
                found.add((t, name))
        else:
            found.add((kind, os.path.splitext(os.path.splitext(f)[0])[0]))
        layout_ids = set(re.findall(r"@\+id/(\w+)", text))
        found.update(("id", n) for n in layout_ids)
        declared.update(layout_ids)

lines, unknown = [], []
for kind, name in sorted(found):
    value = ids.get((kind, name.replace(".", "_")))
    if value:
        lines.append('\t<public type="%s" name="%s" id="%s" />' % (kind, name, value))
    else:
        unknown.append("%s/%s" % (kind, name))
with open(os.path.join(RES, "values", "public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(lines))
with open(os.path.join(RES, "values", "ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(
        '\t<item type="id" name="%s" />' % n for n in sorted(declared) if ("id", n) in ids))
print("pinned %d resources" % len(lines))
if unknown:
    print("not in R.java (aapt gives them new ids):", " ".join(unknown))
