/*
 * Declares the two SRI calls, issuing an invoice and emailing it, each answered with an
 * ApiRespuestaDTO.
 */
package com.dorsatia.api.restTemplate.service;

import com.dorsatia.api.DTO.sri.RequestSriDto;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;

public interface SriApiService {

	ApiRespuestaDTO consumeApiPost(RequestSriDto requestDTO);
	
	ApiRespuestaDTO sendFacturaCorreo(String correo, String claveAcceso, String cuerpo);
}
