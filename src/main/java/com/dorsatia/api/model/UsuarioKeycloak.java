package com.dorsatia.api.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Usuario que se crea en el servidor de seguridad; se envía como JSON.
 */
@Data
public class UsuarioKeycloak {
    private String username;
    private String email;
    private String firstName;
    private String lastName;
    private Boolean enabled;
    private Boolean emailVerified;
    private Map<String, List<String>> attributes;
    private List<CredentialKeycloak> credentials;
}
