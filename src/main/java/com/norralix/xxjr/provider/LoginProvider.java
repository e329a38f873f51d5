/*
 * An empty class with no fields or methods, so it holds no state and no behaviour.
 */
package com.norralix.xxjr.provider;

public class LoginProvider {

}
