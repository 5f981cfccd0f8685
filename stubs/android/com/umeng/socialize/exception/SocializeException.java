// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// the error a sign-in listener's onError receives (the stand-in's sign-in never fails).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
