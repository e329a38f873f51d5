/*
 * Static helpers that turn numbers, dates and personal identifiers into display strings. Dates are
 * read by parseDate, which tries the fixed patterns in sdfs in order, and are then printed in one
 * target pattern. Numbers are rounded through DecimalFormat, String.format or BigDecimal, and each
 * of these has its own rounding rule. Identifiers are partly replaced by asterisks, with getSta
 * building the runs of stars. The sdfs patterns are the only shared state; every other method
 * builds its formatter per call.
 */
package com.norralix.xxjr.utils;

import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @description: 信息格式化工具类
 */
public class FormateUtil {

	/**
	 * The patterns are tried longest first because SimpleDateFormat.parse reads only a leading
	 * match, so "yyyy-MM-dd" placed first would accept "2021-03-04 10:20" and drop the time.
	 */
	private static SimpleDateFormat sdfs[] = new SimpleDateFormat[] {
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"),
			new SimpleDateFormat("yyyy-MM-dd HH:mm"),
			new SimpleDateFormat("yyyy-MM-dd") };

	/**
	 * 私有方法：依次尝试各格式解析，全部失败返回null
	 * 
	 * @param dateString
	 */
	private static Date parseDate(String dateString) {
		// The first pattern that parses wins, and a ParseException moves on to the next one. The
		// null after the loop means no pattern matched. The debug log parses the same text once
		// more before the returned parse.
		for (SimpleDateFormat sdf : sdfs) {
			try {
				Log.d("FormateUtil", "返回." + sdf.parse(dateString));
				return sdf.parse(dateString);
			} catch (ParseException e) {
				continue;
			}
		}
		return null;
	}

	/**
	 * 
	 * @description: 保留两位小数
	 */
	public static String formatDouble(Double doub) {
		// DecimalFormat rounds HALF_EVEN by default and always shows two decimals, so 3 becomes
		// "3.00". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(doub);
	}

	/**
	 * 
	 * @description: 保留一位小数
	 */
	public static String formatDoubleOne(Double doub) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(doub);
	}

	/**
	 * 方法功能描述：四舍五入且保留两位小数
	 * 
	 * @param args
	 */
	public static String formateString2Point(Object args) {
		// %.2f rounds HALF_UP and accepts only floating types such as Double, Float or BigDecimal.
		// An Integer argument throws IllegalFormatConversionException.
		return String.format("%.2f", args);
	}
	
	public static String formateString0Point(Object args) {
		// This is the same conversion with no decimals, so 2.5 becomes "3".
		return String.format("%.0f", args);
	}

	/**
	 * 方法功能描述：保留两位小数
	 */
	public static String formatRate(Double d) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}

    /**
     * 方法功能描述：四舍五入且保留两位小数
     */
    public static String formatToBigDouble(String d) {
        // The string is read exactly, so "2.345" rounds HALF_UP to "2.35". Text that is not a
        // number throws NumberFormatException.
        BigDecimal b = new BigDecimal(d);
        BigDecimal db2 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        return  db2.toString();
    }

    /**
     * 方法功能描述：四舍五入且保留两位小数
     */
    public static String formatToBigDouble(double d) {
        // new BigDecimal(double) takes the exact binary value, so a decimal .5 tie stored just
        // below the half rounds down here, unlike in the String overload.
        BigDecimal b = new BigDecimal(d);
        BigDecimal db2 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        return  db2.toString();
    }

	/**
	 * 
	 * 方法功能描述：格式化时间
	 * @param dateString
	 */
	public static String formatDate(String dateString) {
		Log.d("FormateUtil", String.valueOf(dateString));
		// A null input returns null here. Text that no pattern in sdfs parses makes parseDate
		// return null, and format then throws a NullPointerException.
		if (dateString == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// For example, "2021-03-04T10:20:30.123" becomes "2021-03-04".
		return sdf.format(parseDate(dateString));
	}

	/**
	 * 
	 * 方法功能描述：格式化时间
	 * @param date
	 */
	public static String formatDateMMdd(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 方法功能描述：格式化时间
	 * @param dateString
	 */
	public static String formatDateTime(String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置返回格式
		// There is no null check here, so a null or unparseable string throws. A date-only string
		// such as "2021-03-04" prints as "2021-03-04 00:00".
		return dateFormat.format(parseDate(dateString));
	}

	/**
	 * 
	 * 方法功能描述：计算现在时间与传入时间（yyyy-MM-dd）相差的天数
	 * @param date
	 */
	public static String howManyDays(String date) {
		long day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date2 = new Date();
		try {
			// The date is read as midnight in the default time zone, and integer division
			// truncates. At 09:00 the day after that date, the 33-hour gap gives "1". A date later
			// than now gives "0" or a negative count.
			day = (date2.getTime() - sdf.parse(date).getTime())
					/ (24 * 60 * 60 * 1000); // 毫秒差换算成天数
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return Long.toString(day);
	}
	
	/**
	 * 
	 * 方法功能描述：根据传入时间的和现在时间的月份距离计算天数
	 * @param date
	 * @param dateAddMonth
	 */
	public static String howManyDays(String date, int dateAddMonth) {
		long day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		// The reference point is now, moved back dateAddMonth months with the time of day kept.
		// Calendar clamps the day of month, so the 31st moved into a shorter month lands on that
		// month's last day.
		ca.add(Calendar.MONTH, -dateAddMonth);
		try {
			// The result is positive when the date's midnight lies after that point, and any
			// partial day is dropped, so a gap of 9 days and 9 hours gives "9".
			day = (sdf.parse(date).getTime() - ca.getTime().getTime())
					/ (24 * 60 * 60 * 1000);// 毫秒差换算成天数
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return Long.toString(day);
	}

	/**
	 * 方法功能描述：格式化金额，保留两位小数，不满万的加“元”， 超过万的加“万元”
	 */
	public static String formatWan(Double d) {
		String text;
		// The test uses the raw value before rounding, so 9999.999 prints "10000.00元". 12345 is
		// divided to 1.2345 and prints "1.23万元". A null Double throws on unboxing.
		if (d < 10000) {
			DecimalFormat format = new DecimalFormat("0.00");
			String money = format.format(d);
			text = money + "元";
		} else {

			DecimalFormat format = new DecimalFormat("0.00");
			String money = format.format(d / 10000);
			text = money + "万元";
		}
		return text;
	}
	
	/**
	 * 方法功能描述：格式化金额
	 * @param d 输入钱数
	 * @return 钱数（X,XXX.XX）当是负数时，变成（-X,XXX.XX）
	 */
	public static String formatMoney(Double d) {
		boolean positive = true;
		// The currency format comes from the default locale, and the substring steps below assume
		// a one-character symbol in front.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		String text = nf.format(d);
		// This drops the symbol along with any leading "(" or "-": "$1,234.50" becomes "1,234.50",
		// and "-$1,234.50" becomes "1,234.50" with positive set to false.
		if ((text.startsWith("(")) || (text.contains("-"))) {
			text = text.substring(2);
			positive = false;
		} else {
			text = text.substring(1);
		}
		// A parenthesised negative "($1,234.50)" is left as "1,234.50)" by the step above and
		// becomes "-1,234.50" here.
		if (text.endsWith(")")) {
			text = "-" + text;
			text = text.substring(0, text.length() - 1);
		}
		// This puts back the sign removed with the prefix, so "-$1,234.50" ends as "-1,234.50".
		if ((!positive) && (!text.contains("-")))
			text = "-" + text;
		return text;
	}
	
	/**
	 * 格式化手机号
	 */
	public static String formatPhone(String phone) {
		String phone_s;
		if (phone.length() < 11) {
			phone_s = cFormatName(phone);
		} else {
			// It keeps the first three characters and everything from index 7, so "12345678901"
			// becomes "123****8901". Shorter strings go through cFormatName instead, and a null
			// phone throws.
			phone_s = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone_s;
	}

	/**
	 * 格式化邮箱
	 */
	public static String formateEmail(String email) {
		email = email.substring(0, 3) + "****"
				+ email.substring(email.lastIndexOf("@"));
		return email;
	}
	/**
	 * 方法功能描述：格式化身份证
	 * @param idCard 输入
	 */
	public static String formateIDCard(String idCard) {
		// The first and last three characters are kept and the pattern's matches in between are
		// masked. Input shorter than six characters throws.
		String cardStr = idCard.substring(3, idCard.length() - 3).replaceAll(
				"[0-9]|[a-z]|[A-Z]|[^x00-xff]", "*");
		String str = idCard.replace(idCard.substring(3, idCard.length() - 3),
				cardStr);
		return str;
	}

	/**
	 * 方法功能描述：格式化银行卡号
	 * @param account 输入
	 */
	public static String formateAccount(String account) {
		// Null or one-character input comes back unchanged.
		if (account != null && account.length() > 1) {
			String sign = "*";
			if (account.length() == 2) {
				account = account.substring(0, 1) + sign;
			} else {
				// Input longer than five characters keeps the first character and the last four,
				// so "1234567890" becomes "1*****7890". Three to five characters keep only the
				// last one, so "abcd" becomes "a**d".
				if (account.length() > 5) {
					account = account.substring(0, 1)
							+ getSta(account.length() - 5)
							+ account.substring(account.length() - 4,
									account.length());
				} else {
					account = account.substring(0, 1)
							+ getSta(account.length() - 2)
							+ account.substring(account.length() - 1,
									account.length());
				}
			}
		}
		return account;
	}
	
	/**
	 * 方法功能描述：判断是不是合法的身份证
	 * @param idCard
	 */
	public static boolean checkIDCard(String idCard) {
		boolean isID = false;
		// 验证身份证
		Pattern patternSfzhm1 = Pattern
				.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dXx]$");
		Pattern patternSfzhm2 = Pattern
				.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");
		Matcher matcherSfzhm1 = patternSfzhm1.matcher(idCard);
		Matcher matcherSfzhm2 = patternSfzhm2.matcher(idCard);
		if (matcherSfzhm1.find() || matcherSfzhm2.find()) {
			isID = true;
		}
		return isID;
	}

	/**
	 * 格式化姓名
	 */
	public static String formatName(String name) {
		String str = "*";
		// An empty name returns "*". Otherwise every character but the last is masked, so "abc"
		// becomes "**c". A one-character name comes back unchanged because the masked part is
		// empty.
		if (name.length() > 0) {
			str = name.substring(0, name.length() - 1);
			String cardStr = str.replaceAll("[0-9]|[a-z]|[A-Z]|[^x00-xff]",
					"*");
			str = name.replace(str, cardStr);
		}
		return str;
	}
	
	/**
	 * 方法功能描述：处理姓名
	 * @param name
	 */
	public static String cFormatName(String name) {
		if (name == null)
			return null;
		String str = null;
		// An empty name returns null, and one character becomes "*". Two characters keep the
		// second, so "ab" becomes "*b". Longer names keep the first and last, so "abcd" becomes
		// "a**d".
		switch (name.length()) {
		case 0:
			str = null;
			break;
		case 1:
			str = "*";
			break;
		case 2:
			str = "*" + name.substring(1, name.length());
			break;
		default:
			str = name.substring(0, 1) + getSta(name.length() - 2)
					+ name.substring(name.length() - 1, name.length());
			break;
		}
		return str;
	}

	/**
	 * 格式化姓名
	 */
	public static String formateName2(String name) {
		String name_s;
		// Length 2 masks the second character and length 3 masks the middle one. Longer names are
		// masked from index 2 to before the last, so "abcde" becomes "ab**e". Names shorter than
		// two characters throw at substring(2).
		switch (name.length()) {
		case 2:
			name_s = name.substring(1);
			break;
		case 3:
			name_s = name.substring(1, name.length() - 1);
			break;
		default:
			name_s = name.substring(2, name.length() - 1);
			break;
		}
		String masked = name_s.replaceAll("[0-9]|[a-z]|[A-Z]|[^x00-xff]", "*");
		return name.replace(name_s, masked);
	}
	
	/**
	 * 方法功能描述：格式化姓名
	 * @param name
	 */
	public static String formateRealName(String name) {
		// Only the first character is kept, so "abc" becomes "a**". An empty name throws.
		String cardStr = name.substring(1, name.length());
		cardStr = cardStr.replaceAll("[0-9]|[a-z]|[A-Z]|[^x00-xff]", "*");
		return name.replace(name.substring(1, name.length()), cardStr);
	}
	
	public static String getSta(int num) {
		StringBuffer s = new StringBuffer();
		// A zero or negative count gives an empty string.
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				s.append("*");
			}
		}
		return s.toString();
	}
	
	/**
	 * 方法功能描述：格式化推荐人ID
	 * @param num
	 */
	public static String formartAccountId(int num) {
		String accountId;
		// Zero maps to null and a single digit stays as it is. Otherwise all but the last digit
		// become stars, so 1234 becomes "***4".
		if (num == 0) {
			accountId = null;
		} else {
			accountId = String.valueOf(num);
			if (accountId.length() > 1) {
				accountId = getSta(accountId.length() - 1)
						+ accountId.substring(accountId.length() - 1);
			}
		}
		return accountId;
	}
	
	/**
	 * 
	 * 方法功能描述：解决传递的double型变量不准，由上层调用，转换
	 * @param dub
	 */
	public static int formatDoubletwoint(double dub) {	
		// Rounds after scaling: 0.29*100 evaluates to 28.999..., which a plain int cast truncates
		// to 28.
		return (int) Math.round(dub*100);
	}

	public static String formatBankId(String account) {
		int totalLen = account.length(); 
		// This shows the first length−11 characters, then seven stars, then the last two. A
		// 16-character number keeps 5 and 2 characters around the stars, 14 characters in all.
		// Fewer than 11 characters throw.
		return account.substring(0, totalLen - 11) + "*******" + account.substring(totalLen - 2);
	}

}
