package com.norralix.xxjr.model;

// find_customer 的回答: sc, msg and customer, as Login
public class ForgetUser extends Login {
}
