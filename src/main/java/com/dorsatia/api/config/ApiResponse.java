package com.dorsatia.api.config;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Cuerpo común de las respuestas. ok(valor, true) entrega el valor en data; ok(texto, false)
 * lo entrega como mensaje.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiResponse<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public static <T> ApiResponse<T> ok(T data, boolean conDatos) {
        return conDatos ? new ApiResponse<>(true, 200, "OK", data)
                : new ApiResponse<>(true, 200, String.valueOf(data), null);
    }

    public static <T> ApiResponse<T> error(int code, String message) {
        return new ApiResponse<>(false, code, message, null);
    }

    public static <T> ApiResponse<T> validateFields(int code, String message, T data) {
        return new ApiResponse<>(false, code, message, data);
    }
}
