/*
 * Shows an agreement text and lets the user apply only after ticking a checkbox. The application
 * is sent through ApiAccessor.settingshifu on a worker thread. The JSON reply is stored in a
 * field, and a Runnable posted to the UI thread swaps the terms panel for a message panel whose
 * image and text depend on the reply's shstatus. The on-screen back button and the hardware back
 * key both open WendaHome and finish this activity. onCreate sets the static Constants.context to
 * this activity, and onDestroy clears it only while it still points here.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class CbgjTiaoKuan extends SuperActivity{
    private TextView content;
    private CheckBox oncheckbox;
    private RelativeLayout tiaokuan;
    private RelativeLayout message;
    private TextView messagetitle;
    private ImageView messageimg;
    private ImageButton back;
    private Button ok_button;
    /**
     * Created during construction, which happens on the main thread, so every Runnable posted
     * through it runs on the UI thread where views may be touched.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null;
    /**
     * Written by the worker thread in apply() and read later by the Runnable that updateInfo()
     * posts, so it must be assigned before updateInfo() is called.
     */
    private JSONObject jsoninfo = null;
    private String contentstr = "欢迎加入车帮专属师傅团队，专属师傅团队是车帮网向车主提供的私人定制一对一信息咨询服务及交流的平台。请您仔细阅读以下条款，如果您对本协议的任何条款表示异议，您可以选择不加入专属师傅团队，您一旦成为专属师傅成员，则意味着您将自愿遵守以下规则，并完全服从于车帮网的统一管理。\n“专属师傅团”礼仪\n1.	表达要准确\n在答复的时候，内容要具体详细地书写。问题答复越详细越让人容易理解。\n2.	及时处理问题\n在问题提出后，如果有解决方法一定要及时回答；在收到车主车况检测报告的时候，请及时分析并为车主提出相应的处理建议，以免伤害热心车主对师傅团的信任。\n3.	尊重客户\n回答时的语气请尽量友好，避免给他人以责问、逼问的不良感受，不要小看或嘲笑提问者，要有诚意地解答，正确地书写。\n4.	主动向车主提供用车建议\n每个月定期至少向用户提供一次用车建议，与用户保持良好关系。\n审核与处罚\n 	一、作弊行为与处罚方法\n1.	作弊的定义\n通过非公平不正当途径获取积分。对于作弊行为的判断，车帮网保留最终解释权。\n2.	作弊的处罚\n 	所有通过非正当行为获得的积分，将被全部扣除。\n 	涉嫌作弊行为一经初步确认，涉及该涉嫌作弊行为的所有相关用户的登录帐号将被酌情扣分，情节严重者会被取消师傅资格。\n 	二、回答内容的删除原则与处罚方法\n1.	特别注意以下行为，将被删除\n 	无意义的回答，将被删除。\n例如：我也不知道。\n 	毫不掩饰拉广告的，将被删除。\n例如：这个问题不好说，请到我们的XXX店来我们给你做详细的检查。\n 	直接拉客户的回答，将被删除。\n例如：加我QQ：2343454546详说。\n 	如果上下楼有明显抄袭的行为，那么按时间顺序后提交的回答，将被删除。\n 	涉及少数民族的一些有歧视、误导等的回答，将被删除。\n 	涉及攻击其他商家或误导的回答，将被删除。\n 	如果同一用户用相同的答案，回答大量不同的问题，该用户的回答将被删除。\n 	多次将个人空间地址作为参考或者回答按广告处理。\n2.	其他回答删除原则\n 	凡符合下列任何情况的回答都将被删除\nA.	含有色情、暴力、恐怖内容\n 	详细描写性器官、性行为和性心理\n 	传播色情图片或其他色情内容\n 	详细描写暴力行为过程和身心体验\n 	详细描写恐怖事件和主观感受\n 	引诱他人见面发生性关系或卖淫\n 	雇佣、引诱他人从事暴力活动\n 	恐吓他人\n 	提供符合上述特点的链接\nB.	具有广告性质\n 	大量或重复发布指向同一网站的链接\n 	为了增加流量而故意引导他人到某个网站或论坛\n 	为某盈利性的组织或个人广告\n 	从事任何物品（包括虚拟物品，如虚拟货币等）的交易\n 	宣传、发展传销活动\n 	提供符合上述特点的链接\nC.	含有反动内容\n 	恶意评价国家现行制度\n 	破坏社会公共秩序\n 	挑起民族、种族、宗教、地域等争端\n 	恶意攻击政府机构与政府官员\n 	宣传迷信活动和邪教组织\n 	提供符合上述特点的链接\nD.	含有人身攻击内容\n 	诽谤他人，散布虚假信息\n 	侵犯他人肖像权、隐私权等其他合法权益\n 	用粗言秽语侮辱他人，造成身心伤害\n 	损害社会团体或组织的名誉\n 	提供符合上述特点的链接\nE.	含有违背伦理道德内容\n 	包含违反社会公共道德的内容\n 	宣扬颓废、消极的人生观\n 	劝诱自杀，描写自杀方法和过程\n 	歧视和贬低弱势群体，如残疾、老龄和经济状况较差等\n 	教授侵犯他人权益的方法，如黑客、诈骗等\n 	宣传或劝诱师生恋、外遇、乱伦等违反伦常的行为\n 	包含其他可能导致他人反感或不快内容的\n 	提供符合上述特点的链接\nF.	具有恶意、无聊和灌水性质\n 	出现真实姓名（非公众人物）和提供具体联系方式的提问和回答\n 	具有聊天、寻人、征友、评论等特点的提问\n 	属于恶意、无聊、灌水范畴的讨论式提问\n 	直接索取作文、论文或作业答案等类似的提问\n 	标题和补充中提供的信息不足以构成一个问题的提问\n 	问答或评论内容包含有严重影响网友浏览的内容或格式\n 	短时间内多次重复的提问\n 	同一内容被用作多个提问的答复，且完全不针对提问\n 	明显抄袭他人答案\n 	没有任何意义的提问和回答\n 	其他可判断为灌水的无价值内容\nG.	涉及违法犯罪的内容\n 	宣扬刑事犯罪\n 	引诱或召集聚众赌博\n 	宣扬行贿受贿\n 	行骗欺诈\n 	其他违反我国法律法规的行为\n 	提供符合上述特点的链接\nH.	其他违反法律的内容\n如违反《计算机信息网络国际联网安全保护管理办法》、《互联网信息服务管理办法》、《互联网电子公告服务管理规定》、《维护互联网安全的决定》、《互联网新闻信息服务管理规定》等相关法律规定，发布、传播或以其它方式传送含有下列内容之一的信息：\n 	反对宪法所确定的基本原则的；\n 	危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n 	损害国家荣誉和利益的；\n 	煽动民族仇恨、民族歧视、破坏民族团结的；\n 	破坏国家宗教政策，宣扬邪教和封建迷信的；\n 	散布谣言，扰乱社会秩序，破坏社会稳定的；\n 	散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n 	侮辱或者诽谤他人，侵害他人合法权利的；\n 	煽动非法集会、结社、游行、示威、聚众扰乱社会秩序的；\n 	以非法民间组织名义活动的；\n 	含有虚假、有害、胁迫、侵害他人隐私、骚扰、侵害、中伤、粗俗、猥亵、或其它道德上令人反感的内容；\n 	含有中国法律、法规、规章、条例以及任何具有法律效力之规范所限制或禁止的其它内容的。\n3.	相应处罚方法\n 	问题被删除后，提问者的积分将被酌情扣除0到20分。\n 	回复被删除后，回答者的积分将被酌情扣除0到10分。\n 	评论被删除后，评论者的积分将被酌情扣除0到5分。\n 	由于问题被删除而导致的回复、评论删除不单独扣分。\n 	情节严重者，将酌情对其进行加倍扣分、有限期封禁和永久封禁等处罚。\n 	三、专属师傅分成方式请参见文件《专属师傅分成办法》\n";
	
	
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cbgjtiaokuan);
        // This static reference is reset in onDestroy; the check there stops a later activity that
        // has already overwritten it from being cleared.
        Constants.context =this;
        content = (TextView) findViewById(R.id.content);
        oncheckbox = (CheckBox) findViewById(R.id.oncheckbox);
        tiaokuan = (RelativeLayout) findViewById(R.id.tiaokuan);
        message = (RelativeLayout) findViewById(R.id.message);
        messagetitle = (TextView) findViewById(R.id.messagetitle);
        messageimg = (ImageView) findViewById(R.id.messageimg);
        content.setText(contentstr);
        back = (ImageButton) findViewById(R.id.back);
        // Opens WendaHome explicitly and then finishes, rather than only finishing and relying on
        // the back stack.
        back.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                Intent i = new Intent(CbgjTiaoKuan.this, WendaHome.class);
                startActivity(i);
                finish();
            }
        });
        ok_button = (Button) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                sendapply();
            }
        });
    }
    
    private void sendapply(){
        // Nothing is sent unless the checkbox is ticked; an unticked box only shows a centred
        // short toast.
        if(!oncheckbox.isChecked()){
            Toast toast = Toast.makeText(CbgjTiaoKuan.this, "不同意条款无法申请申请车帮专属师傅!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else{
            apply();
        }
    }
    
    private void apply() {
        // The indeterminate dialog is shown on the UI thread before the worker starts, so it is
        // already visible while the request runs.
        progressDialog = ProgressDialog.show(CbgjTiaoKuan.this, "请稍等...", "申请提交中...", true);
        new Thread() {
            public void run() {
                try {
                    // Blocking network call made off the main thread; the argument "1" is passed
                    // as a literal.
                    jsoninfo = ApiAccessor.settingshifu("1");
                    // A null reply is treated as a network or interface failure. The dialog then
                    // shows ApiAccessor.reqstrinfo as it reads when the posted Runnable runs.
                    if (jsoninfo != null) {
                        updateInfo();
                    } else {
                        //网络或者接口异常此处进行提示
                        handler.post(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(CbgjTiaoKuan.this)
                                .setTitle("温馨提示")
                                .setMessage(ApiAccessor.reqstrinfo)
                                .setPositiveButton("确 定", null).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                }
                // Reached after both the success and the null branch, so the progress dialog is
                // closed whichever way the request ends.
                progressDialog.dismiss();
            }
        }.start();
    }
    
    private void updateInfo(){
        handler.post(new Runnable() {
            public void run() {
                try {
                    // The panels are swapped before shstatus is read, so the message panel appears
                    // even for a status value that no branch handles.
                    tiaokuan.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    // Maps 1 to pending review, -1 to rejected and 2 to accepted. Any other value,
                    // for example 0, leaves the image and title as the layout defines them, with
                    // the message panel already showing.
                    if(jsoninfo.getInt("shstatus")==1){
                        //申请待审核
                        messageimg.setImageResource(R.drawable.face2_03);
                        messagetitle.setText("工作人员正在审核您的申请，请您耐心等待……");
                    }else if(jsoninfo.getInt("shstatus")==-1){
                        //审核失败
                        messageimg.setImageResource(R.drawable.face1_03_03);
                        messagetitle.setText("对不起，根据工作人员核查，您暂时不符合成为车帮专属师傅的条件。感谢您的申请，如有疑问，请致电车帮网服务电话：4000000000.");
                    }else if(jsoninfo.getInt("shstatus")==2){
                        //申请成功
                        messageimg.setImageResource(R.drawable.face2_03);
                        messagetitle.setText("恭喜您已成功申请车帮专属师傅.");
                    }
                } catch (JSONException e) {
                    
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Only clears the shared context if it still refers to this instance.
        if (Constants.context == this) {
            Constants.context = null;
        }
        super.onDestroy();
    }

  //捕捉返回事件按钮 
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button: opens WendaHome, finishes, and returns true so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK ) { 
            Intent i = new Intent(CbgjTiaoKuan.this, WendaHome.class);
            startActivity(i);
            finish();
           return true; 
        } else { 
           return super.onKeyDown(keyCode, event); 
        } 
     }
}
