/*
 * Checked exception that UserDefinedData.Builder.create throws for a param with an empty key or
 * value.
 */
package com.selvalio.library.netanalysis.exception;

public class UCParamVerifyException extends Exception {
	public UCParamVerifyException(String message) {
		super(message);
	}
}
