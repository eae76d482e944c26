package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.empresa.EmpresaUpdateDTO;

import org.springframework.http.ResponseEntity;

/**
 * Company operations. guardarEmpresa returns the saved DTO, while registrarEmpresa and
 * actualizarEmpresa return a ResponseEntity, so those two set the HTTP status themselves and
 * callers should pass the response on unchanged.
 */
public interface EmpresaDycoteinService {
    /**
     * Guardar una empresa
     *
     * @param empresaDTO
     * @return
     */
    EmpresaDTO guardarEmpresa(EmpresaDTO empresaDTO);

    /** Registrar una empresa
     *
     * @param empresaDTO
     * @return
     */
    ResponseEntity<?> registrarEmpresa(EmpresaDTO empresaDTO);


    /**
     * Buscar datos necesarios para el funcionamiento del modulo de facturación
     *
     * @param codigoEmpresa
     * @return
     */
    EmpresaFacturacionDTO findInformacionFacturacionByCodigoEmpresa(String codigoEmpresa);

    /**
     * Actualizar una empresa
     * @param empresaDTO Información de la empresa
     * @return Respuesta
     */
    ResponseEntity<?> actualizarEmpresa(EmpresaUpdateDTO empresaDTO);

    /**
     * Metodo para extraer el token de la solicitud
     * Metodo auxiliar para la autorización
     */
    String getMyToken();
}
