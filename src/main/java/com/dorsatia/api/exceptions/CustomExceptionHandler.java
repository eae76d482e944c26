/*
 * Global Spring MVC advice that turns any thrown CustomException into an ApiResponse error body.
 * Both the body's code and the HTTP status are taken from the exception's status, and its message
 * becomes the text.
 */
package com.dorsatia.api.exceptions;

import com.dorsatia.api.config.ApiResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers a CustomException with its own HTTP status.
 */
@RestControllerAdvice
public class CustomExceptionHandler {

    @ExceptionHandler(CustomException.class)
    public ResponseEntity<ApiResponse<Void>> manejar(CustomException e) {
        return ResponseEntity.status(e.getStatus())
                .body(ApiResponse.error(e.getStatus().value(), e.getMessage()));
    }
}
