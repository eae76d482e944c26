package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;

import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * crearLogo takes the logo inside the company data. actualizarLogo takes a raw upload plus the
 * company identification instead.
 */
public interface LogoService {

    /**
     * Crear un logo para la empresa.
     *
     * @param empresa Información de la empresa.
     * @return Mensaje para el usuario.
     */
    ResponseEntity<?> crearLogo(EmpresaDTO empresa);

    /**
     * Actualiza el logo de la empresa
     *
     * @param archivo Archivo de imagen
     * @param identificacion Identificación de la empresa
     * @return Respuesta al usuario
     */
    ResponseEntity<?> actualizarLogo(MultipartFile archivo, String identificacion);


}
