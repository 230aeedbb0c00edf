/*
 * Immutable list of key-value params, made only through Builder, whose create checks every param;
 * toString prints them as [key=value, ...].
 */
package com.selvalio.library.netanalysis.module;

import com.selvalio.library.netanalysis.exception.UCParamVerifyException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own key-value data, reported with each analysis.
 */
public class UserDefinedData {
	private final List<UserDefinedParam> params;

	private UserDefinedData(List<UserDefinedParam> params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return params.toString();
	}

	public static class UserDefinedParam {
		private final String key;
		private final String value;

		/**
		 * Nothing is checked here; an empty key or value fails only later, in Builder.create.
		 */
		public UserDefinedParam(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	public static class Builder {
		private final List<UserDefinedParam> params = new ArrayList<UserDefinedParam>();

		public Builder putParam(UserDefinedParam param) {
			params.add(param);
			return this;
		}

		/** Throws for a param whose key or value is empty. */
		public UserDefinedData create() throws UCParamVerifyException {
			for (UserDefinedParam param : params) {
				if (param.key == null || param.key.isEmpty() || param.value == null || param.value.isEmpty()) {
					throw new UCParamVerifyException("empty key or value in param: " + param);
				}
			}
			// Copies the list, so params put after create don't change the returned data; with no
			// params the list is empty and prints as [].
			return new UserDefinedData(new ArrayList<UserDefinedParam>(params));
		}
	}
}
