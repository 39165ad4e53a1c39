package com.priroza.common.exception;

/**
 * Unchecked failure of a data access call.
 */
public class DaoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(Exception e) {
		super(e);
	}
}
