/*
 * One entry of a user's credentials list, sent with the user as JSON.
 */
package com.dorsatia.api.model;

import lombok.Data;

@Data
public class CredentialKeycloak {
    private String type;
    private String value;
    private Boolean temporary;
}
