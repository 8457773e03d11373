/*
 * Holds a voucher's cardname and num as public strings, which are also reachable through matching
 * getters and setters.
 */
package com.ixroria.client.model;

/**
 * 
 * @名称：CardVoucherInfo.java
 * @describe:
 *	代金券类型
 */
public class CardVoucherInfo
{
	public String cardname;
	
	public String num;

	public String getCardname()
	{
		return cardname;
	}

	public void setCardname( String cardname )
	{
		this.cardname = cardname;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum( String num )
	{
		this.num = num;
	}
	
}
