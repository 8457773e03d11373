/*
 * Sends HTTP POST requests and returns the reply as text or as a Bitmap, wrapping each IOException
 * in JEException. The String-body and byte-array doRequest variants and getHttpBitmap all open
 * their connection through goRequest. goRequest either connects directly or, when
 * Constants.Type_Mobile_Wap is set, rewrites the URL to go through Constants.Proxy_host. The
 * map-based doRequest opens its own direct connection and never uses the proxy. Callers own the
 * stream that goRequest returns and must close it, as each method here does.
 */
package com.ixroria.client.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixroria.client.model.JEException;
import com.ixroria.client.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class BaseAuthenicationHttpClient
{
	/**
	 * Posts params as a form body and returns only the first line of the reply, trimmed; an empty
	 * reply becomes a JEException. With null or empty params no body is written, though the
	 * request is still a POST.
	 */
	public static  String doRequest(String url ,HashMap<String, String> params) throws JEException
	{
		try {
			URL localURL=new URL(url);
			HttpURLConnection uc=(HttpURLConnection) localURL.openConnection();
			uc.setRequestProperty("User-Agent","Mozilla/5.0");
			uc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			uc.setRequestProperty("Connection","close");
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setRequestMethod("POST");
			if (params!=null&&!params.isEmpty()) {
				StringBuffer buf = new StringBuffer();
				Iterator<String> iterator = params.keySet().iterator();
				while(iterator.hasNext()) {
					String key= iterator.next();
					// Each pair is prefixed with '&', so {a=1, b=2} builds "&a=1&b=2"; the pair
					// order follows HashMap iteration, not insertion.
					buf.append("&").append(key).append("=").append(params.get(key));
				}
				// Drops the leading '&', giving "a=1&b=2"; the non-empty check above guarantees
				// there is one to drop.
				buf.deleteCharAt(0);
				
				uc.getOutputStream().write(buf.toString().getBytes("UTF-8"));
				uc.getOutputStream().close();
			}
			InputStream content=uc.getInputStream();
			BufferedReader in=new BufferedReader(new InputStreamReader(content,"UTF-8"));
			// Any further lines of the reply are discarded.
			String line=in.readLine();
			in.close();
			if (line == null) {
				throw new IOException("Empty response");
			}
			return line.trim();
		} catch (IOException e) {
			throw new JEException(e);
		}
	}
	/**
	 * Posts datapost as text through goRequest and returns the whole reply, newlines included,
	 * read one char at a time; an empty datapost sends no body.
	 */
	public static  String doRequest(String url,String datapost) throws JEException {
		try {
			Log.e("BaseAuthenicationHttpClient", "------第一步-----");
			StringBuffer line = new StringBuffer("");
			InputStream content=goRequest(url,false,datapost,null);
			System.out.println(url);
			Log.e("BaseAuthenicationHttpClient", "urlString:"+url);
			BufferedReader in=new BufferedReader(new InputStreamReader(content,"UTF-8"));
			
		    try {
		    while(true)
		    {
		        int ch=in.read();
		        if(ch==-1)break;
		    	line.append((char) ch);
		    }
		    } finally {
		    in.close();
		    }
		    Log.e("BaseAuthenicationHttpClient", "-------------:"+line.toString());
			System.out.println(line.toString());
			return line.toString();
		} catch (IOException e) {
			throw new JEException(e);
		}
	}
	/**
	 * Posts the raw bytes through goRequest and returns the whole reply as text; the empty string
	 * passed as datapost keeps goRequest from writing a second body.
	 */
	public static  String doRequest(String url,byte[] datagetbyte) throws JEException {
		try {
			
			StringBuffer line = new StringBuffer("");
			InputStream content=goRequest(url,true,"",datagetbyte);
			System.out.println(url);
			BufferedReader in=new BufferedReader(new InputStreamReader(content,"UTF-8"));
			
		    try {
		    while(true)
		    {
		        int ch=in.read();
		        if(ch==-1)break;
		    	line.append((char) ch);
		    }
		    } finally {
		    in.close();
		    }
			System.out.println(line.toString());
			return line.toString();
		} catch (IOException e) {
			throw new JEException(e);
		}
	}
	
	/**
	 * Opens a POST connection, writes datagetbyte when isdate is true and the UTF-8 bytes of
	 * datapost when it is non-empty, then returns the response stream. datapost must not be null,
	 * because its length is always read. An error status from the server surfaces as an
	 * IOException, which is wrapped in JEException.
	 */
	public static InputStream goRequest(String url,boolean isdate,String datapost,byte[] datagetbyte) throws JEException
	{
		
		HttpURLConnection uc = null;
		String host = "";
		String path = "";
		String port= "";
		
		if(Constants.Type_Mobile_Wap)//判断是否是wap方式登陆
		{
			int slash = 0;
			for (int i = 7; i < url.length(); i++) 
			{
	            if (url.charAt(i)=='/') 
	            {
	            	slash = i;
	                i = url.length();
	            }
	        }
			
			// If the URL has no '/' after the scheme, host, port and path all stay empty, so the
			// request goes to the proxy root with an X-Online-Host of ":".
			if(slash>0)
			{
				host = url.substring(7, slash);
				
				int colon = 0;
				for (int i = 0; i < host.length(); i++) 
				{
		            if (host.charAt(i)==':') 
		            {
		            	colon = i;
		                i = host.length();
		            }
		        }
				
				// Continuing the example, colon is 4, so port becomes "8080" and host becomes
				// "host"; with no colon the port defaults to "80".
				if(colon!=0)//判断是否有端口号
				{
					port = host.substring(colon+1, host.length());
					host = host.substring(0, colon);
				}
				else
				{
					port = "80";
				}
				
				// The path keeps its leading '/', here "/a/b", and is appended to the proxy host.
				path = url.substring(slash, url.length());
			}
			
			try 
			{
				URL localURL=new URL("http://" + Constants.Proxy_host + path);//支持wap方式
				uc= (HttpURLConnection) localURL.openConnection();
				// The proxy learns the real destination only from this header, here "host:8080".
				uc.setRequestProperty("X-Online-Host", host + ":" + port);
				uc.setRequestMethod("POST");
			} 
			catch (IOException e) 
			{
				throw new JEException(e);
			}
		}
		else
		{
			try {
				URL localURL=new URL(url);
				uc= (HttpURLConnection) localURL.openConnection();
				uc.setRequestMethod("POST");
			} catch (IOException e) {
				throw new JEException(e);
			}
		}
	
		try
		{
			uc.setRequestProperty("User-Agent","Mozilla/5.0");
			uc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			uc.setRequestProperty("Connection", "close");
			// Output is enabled before any getOutputStream call below.
			uc.setDoOutput(true);
			
			if(isdate)
			{
				uc.getOutputStream().write(datagetbyte);
				uc.getOutputStream().close();
			}
			
			if (datapost.length() > 0) 
			{
				uc.getOutputStream().write(datapost.toString().getBytes("UTF-8"));
				uc.getOutputStream().close();
			}
			// The caller owns this stream and must close it.
			return uc.getInputStream();   
		}
		catch (IOException e) {
			throw new JEException(e);
		}
	}
	/**
	 * The stream is closed after decoding. BitmapFactory returns null for data it cannot decode. Any
	 * Exception, not only IOException, becomes a JEException.
	 */
	public static Bitmap getHttpBitmap(String url) throws JEException
	{
		
		InputStream input=null;
		Bitmap bmp;
		
		try
		{
			// Goes through goRequest, so the image is fetched by a POST with no body and is routed
			// through the proxy when WAP mode is on.
			input=goRequest(url,false,"",null);
			bmp=BitmapFactory.decodeStream(input);
			return bmp;
			
		}
		
		catch (Exception e)
		{
			throw new JEException(e);
		}
		finally
		{
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		} 
				
	}
}
