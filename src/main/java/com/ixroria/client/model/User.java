package com.ixroria.client.model;

import java.io.Serializable;

public class User implements Serializable
{
	public int uid;
	public String username;
	public String password;
	public int service_type; // 服务方式(1:预约,2:当面诊断,3:汽服,4:电话，5：走走，6：换新车买新车)
	
	public int is_test; //是否重新测评
	public int is_outdate; // 是否过期
	public String sid; // 服务类型id,用于服务方式预约的时候使用
    public String icon = "";
	
	public String Message = "";

	public int is_bang;// 是否帮好友记录
	
	
	/**
	 * Defaults to 1, so a new User counts as not advanced until this is set to 0.
	 */
	public int gjvip = 1;// 是否是高级用户  0是高级用户，1不是
			
	/**
	 * 用户类型
	 * 0.普普
	 * 1.修车VIP（小伙伴）
	 * 2.典当VIP
	 * 3.修VIP + 典当VIP
	 */
	public int usertype = 0;

	
}
