/*
 * Holds the server address, an image host and a service endpoint, each read once from a system
 * property with a fixed fallback, plus string constants for the named services. getAbsoluteUrl
 * returns its argument unchanged, so each service constant is exactly its literal, such as
 * "recommend", and carries no host; only BASE_URL combines SERVER with a path.
 */
package com.norralix.xxjr.volley;

public class VolleyUrl {
	/** 服务器网址 */
	public static final String SERVER = System.getProperty("xxjr.server", "http://203.0.113.10");
	/**
	 * Not final, so it can be reassigned after class initialization; the property itself is read
	 * only once, when the class initializes.
	 */
	public static String imgUrl=System.getProperty("xxjr.img", "http://203.0.113.11");
	/**
	 * Must stay below SERVER, because a static final initializer cannot name a later field; with
	 * no xxjr.server property this is the default SERVER followed by /gwCenter/lender/service.do.
	 */
	public static final String BASE_URL = SERVER + "/gwCenter/lender/service.do";
	
	/** 获取的到首页推荐产品 */
	public static final String HOME_PRODUCTS_URL = getAbsoluteUrl("recommend");
	/** 产品列表获取 产品分类 */
	public static final String PRODUCT_LIST_HOLD_URL = getAbsoluteUrl("get_category_list");
	/** 普通的 产品列表 */
	public static final String NORMAL_PRODUCTS_URL = getAbsoluteUrl("query_loan_list");
	/** 获得 标 的信息 */
	public static final String PRODUCT_DETAIL = getAbsoluteUrl("get_loan");
	/** 获得项目进度 的投标详情 */
	public static final String PRODUCT_DETAIL_USERS = getAbsoluteUrl("query_bid_list");

	/** 登录 */
	public static final String LOGIN = getAbsoluteUrl("customer_login");
	/** 获取银行账户信息 */
	public static final String GETACCOUNT = getAbsoluteUrl("get_account");
	/** 检测手机可用 */
	public static final String CHECKPHONE = getAbsoluteUrl("chk_mobile");
	/** 绑定新手机 */
	public static final String BINDPHONE = getAbsoluteUrl("bind_mobile");
	/** 验证身份证可用性 */
	public static final String CHECKIDCARD = getAbsoluteUrl("id_auth");

	/**
	 * These two carry no doc comment; like the rest, each equals its literal unchanged.
	 */
	public static final String CHANGEPSW = getAbsoluteUrl("modify_pass");
	public static final String CHANGETRANPSW = getAbsoluteUrl("modify_tpass");
	/** 检测账号是否可用 */
	public static final String CHECKUSERNAME = getAbsoluteUrl("chk_username");

	/** 注册 */
	public static final String REGIST = getAbsoluteUrl("regist");
	
	/**
	 * Kept with its ".do" suffix; getAbsoluteUrl adds nothing, so this is the bare string.
	 */
	public static final String DICT_DO = getAbsoluteUrl("dict.do");
	/**
	 * The "?cmd=app_reg" part stays inside the string verbatim; nothing here splits or encodes it,
	 * and QIANMING below holds the same name without it.
	 */
	public static final String RENZHENG = getAbsoluteUrl("signFuiou?cmd=app_reg");
	
	public static final String BANKDO = getAbsoluteUrl("bank.do");
	
	
	/** 获取短信校验码*/
	public static final String GETMSGKEY = getAbsoluteUrl("m_verify");
	public static final String GETVOICEKEY = getAbsoluteUrl("v_verify");
	
	/** 账单查询*/
	public static final String QUERYBILL = getAbsoluteUrl("query_bill");
	/** 理财记录查询*/
	public static final String QUERYBID = getAbsoluteUrl("query_bid");
	/** 获取银行卡列表*/
	public static final String GETBANKLIST = getAbsoluteUrl("query_dc");
	/** 获得银行卡详情*/
	public static final String GETBANKBYID = getAbsoluteUrl("get_dc");
	public static final String ADDBANK = getAbsoluteUrl("add_dc_action");
	
	/** 版本更新*/
	public static final String CHECKUPDATE = getAbsoluteUrl("newest_app");
	public static final String FINDCUSTOMER = getAbsoluteUrl("find_customer");
	public static final String RESETPSW = getAbsoluteUrl("reset_pass");
	public static final String ADDBID = getAbsoluteUrl("bid");
	public static final String CHECKTPASS = getAbsoluteUrl("tpass_auth");
	
	
	// 我的金融投资
	public static final String SUMMARY = getAbsoluteUrl("summary");
	/**
	 * Constant names do not always match their literals, e.g. GUQUAN holds "pe" and GET_CLIENT
	 * holds "employee", so search by value when matching a service string.
	 */
	public static final String TRANSFER = getAbsoluteUrl("query_transfer");
	public static final String RESERVE_LIST = getAbsoluteUrl("reserve_list");
	public static final String PURCHASE_LIST = getAbsoluteUrl("purchase_list");
	public static final String IS_RESEARCH = getAbsoluteUrl("is_research");
	public static final String ADD_RESEARCH = getAbsoluteUrl("add_research");
	public static final String CHENGYIN = getAbsoluteUrl("chengyin");
	public static final String GUQUAN = getAbsoluteUrl("pe");
	public static final String BANNER = getAbsoluteUrl("query_banner_list");
	public static final String QUERY_REDEEM = getAbsoluteUrl("query_redeem");
	public static final String WITHDRAW = getAbsoluteUrl("withdraw");
	public static final String QIANMING = getAbsoluteUrl("signFuiou");
	public static final String DELETE_DC = getAbsoluteUrl("delete_dc");
	public static final String ADD_RESERVE = getAbsoluteUrl("add_reserve");
	public static final String PURCHASE = getAbsoluteUrl("purchase");
	public static final String TRANSFER2 = getAbsoluteUrl("transfer2");
	public static final String HONGBAO = getAbsoluteUrl("query_coupon_bill");
	public static final String CHK_REFREE = getAbsoluteUrl("chk_referee");
	public static final String BIND_NUMBER = getAbsoluteUrl("bind_number");
	public static final String QUERY_GUCHENG_LIST = getAbsoluteUrl("query_project_list");
	public static final String CONTRACT = getAbsoluteUrl("contract_list");
	public static final String NOVICE_LIST = getAbsoluteUrl("novice_list");
	public static final String REFEREE = getAbsoluteUrl("referee");
	public static final String GET_CLIENT = getAbsoluteUrl("employee");
	public static final String GET_INVITE = getAbsoluteUrl("invite");
	public static final String GET_CLIENT_INVEST = getAbsoluteUrl("customer_bid");
	public static final String GET_PRODUCT_LIST = getAbsoluteUrl("get_product_list");






	/**
	 * Every constant above runs through this during class initialization, so a change to its body
	 * changes all of them at once; as written it returns relativeUrl untouched.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return relativeUrl;
	}
}
