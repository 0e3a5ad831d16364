/*
 * Holds a single static error-code string with the value "209".
 */
package com.cy.ishow.http;

public class HttpErrorCode {

	public static String ERROR_CODE_209 = "209";

}
