package com.OBMETRA.WatermarkNet.Functions;

//验证码
public class CaptchaData {
	//验证码关键字
	public String Key_CaptchaData="";
	//验证码
	public byte[] Byte_CaptchaData=null;
	
	//空构造函数
	public CaptchaData() {
		
	}
}
