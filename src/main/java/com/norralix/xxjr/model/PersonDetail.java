/*
 * Serializable record of a person: seven int fields (car, age, gender, education, marriage,
 * reside, income) and a place string. The class never assigns them itself; they are only read
 * through getters.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class PersonDetail implements Serializable {

	private int car;
	private int age;
	private String place;
	private int gender;
	private int education;
	private int marriage;
	private int reside;
	private int income;

	public int getCar() {
		return car;
	}
	public int getAge() {
		return age;
	}
	public String getPlace() {
		return place;
	}
	public int getGender() {
		return gender;
	}
	public int getEducation() {
		return education;
	}
	public int getMarriage() {
		return marriage;
	}
	public int getReside() {
		return reside;
	}
	public int getIncome() {
		return income;
	}
}
