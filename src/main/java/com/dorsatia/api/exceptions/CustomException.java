/*
 * Unchecked exception that carries an HTTP status beside its message, so code catching it can read
 * the status through getStatus.
 */
package com.dorsatia.api.exceptions;

import org.springframework.http.HttpStatus;

import lombok.Getter;

public class CustomException extends RuntimeException  {

	private static final long serialVersionUID = 1L;

	@Getter
	private HttpStatus status;
	
	public CustomException(String mensaje, HttpStatus estado) {
		super(mensaje);
		this.status = estado;
	}
	
}
