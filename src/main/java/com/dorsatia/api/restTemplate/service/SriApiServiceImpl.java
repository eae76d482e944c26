/*
 * Sends requests to two SRI API endpoints whose URLs come from the Spring Environment, and turns
 * every outcome into an ApiRespuestaDTO rather than an exception. consumeApiPost posts the invoice
 * request as JSON, and sendFacturaCorreo posts a form with recipient, access key and body. Both go
 * through consumeApi, which exchanges the request and parses the reply with Jackson. Network, HTTP
 * and other failures become response objects tagged with the access key, and handleHttpError
 * reuses the API's own error body when it parses.
 */
package com.dorsatia.api.restTemplate.service;

import com.dorsatia.api.DTO.sri.RequestSriDto;
import com.dorsatia.api.enums.DorsatiaEnum;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.models.ErrorComprobanteDTO;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.SocketTimeoutException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Service
@RequiredArgsConstructor
public class SriApiServiceImpl implements SriApiService{

	private final RestTemplate restTemplate;
	private final ObjectMapper objectMapper;
	private final Environment env;
	
	@Override
	public ApiRespuestaDTO consumeApiPost(RequestSriDto requestDTO) {
		log.info("Consuming SRI API request");
	    // Looked up on every call; Environment yields null when the key is not configured.
	    String sriApiUrl = env.getProperty("api.sri.url.facturar");
	    
	    // Read before the try in consumeApi so that error responses can carry it; a null factura
	    // or infoTributaria throws NullPointerException here, straight to the caller.
	    String claveAcceso = requestDTO.getFactura().getInfoTributaria().getClaveAcceso();
	    
	    HttpHeaders headers = new HttpHeaders();
	    headers.setContentType(MediaType.APPLICATION_JSON);

	    HttpEntity<Object> entity = new HttpEntity<>(requestDTO, headers);

	    return consumeApi(sriApiUrl, HttpMethod.POST, entity, ApiRespuestaDTO.class, claveAcceso);
	}
	
	@Override
	public ApiRespuestaDTO sendFacturaCorreo(String correo, String claveAcceso, String cuerpo) {
	    log.info("Sending factura via email to: {}", correo);

	    String correoApi = env.getProperty("api.sri.url.enviarCorreo");
	    HttpHeaders headers = new HttpHeaders();
	    // With form encoding and a MultiValueMap, RestTemplate sends the three fields as key=value
	    // pairs, in the insertion order that LinkedMultiValueMap keeps.
	    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

	    MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
	    body.add("correoAdquiriente", correo);
	    body.add("claveAcceso", claveAcceso);
	    body.add("cuerpo", cuerpo);

	    HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(body, headers);

	    return consumeApi(correoApi, HttpMethod.POST, entity, ApiRespuestaDTO.class, claveAcceso);
	}
	
	// Errors are never thrown to the caller; they come back as an ApiRespuestaDTO with the error details
	private <T> ApiRespuestaDTO consumeApi(String url, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> responseType, String claveAcceso) {
	    log.info("Consuming API at URL: {}", url);
	    try {
	        // The body is fetched as raw text and parsed separately, so a malformed reply surfaces
	        // as a Jackson exception caught below; RestTemplate's default handler throws on 4xx
	        // and 5xx.
	        ResponseEntity<String> responseEntity = restTemplate.exchange(url, httpMethod, entity, String.class);

	        String responseJson = responseEntity.getBody();
	        return objectMapper.readValue(responseJson, ApiRespuestaDTO.class);
	    } catch (ResourceAccessException e) {
	        // Covers both connect and read timeouts; a refused connection, for example, has a
	        // ConnectException cause and gets the second message.
	        String errorMessage = e.getCause() instanceof SocketTimeoutException
	            ? "Timeout reached while connecting to the server"
	            : "Connection refused or network error";

	        // The errores list built by List.of is immutable, so callers cannot add entries to it.
	        return new ApiRespuestaDTO(
	            DorsatiaEnum.NETWORK_ERROR.getDescripcion(),
	            null,
	            null,
	            null,
	            List.of(new ErrorComprobanteDTO(
	                claveAcceso,
	                "503",
	                errorMessage,
	                "Server not available",
	                DorsatiaEnum.NETWORK_ERROR.getDescripcion()
	            ))
	        );
	    } catch (HttpClientErrorException | HttpServerErrorException e) {
	        // The API's 4xx or 5xx body is passed on to be parsed into the same DTO shape before
	        // any fallback.
	        return handleHttpError(e.getResponseBodyAsString(), claveAcceso);
	    } catch (Exception e) {
	        // Any other failure, including a body Jackson cannot map, ends here, with the
	        // exception message as mensaje.
	        return new ApiRespuestaDTO(
	            "ERROR",
	            null,
	            null,
	            null,
	            List.of(new ErrorComprobanteDTO(
	                claveAcceso,
	                "500",
	                e.getMessage(),
	                "Unexpected error",
	                "UNKNOWN_ERROR"
	            ))
	        );
	    }
	}

	/**
	 * A parsed error body is returned unchanged, so the caller sees the remote estado and errores;
	 * an empty or non-JSON body falls back to a fixed PARSE ERROR entry.
	 */
	private ApiRespuestaDTO handleHttpError(String responseJson, String claveAcceso) {
	    log.error("HTTP error response: {}", responseJson);
	    try {
	        return objectMapper.readValue(responseJson, ApiRespuestaDTO.class);
	    } catch (Exception e) {
	        return new ApiRespuestaDTO(
	            "ERROR",
	            null,
	            null,
	            null,
	            List.of(new ErrorComprobanteDTO(
	                claveAcceso,
	                "500",
	                "Error parsing error message",
	                "Unexpected error",
	                "PARSE ERROR"
	            ))
	        );
	    }
	}

}
