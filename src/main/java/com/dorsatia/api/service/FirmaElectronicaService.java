package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;

import org.springframework.http.ResponseEntity;

/**
 * Signing certificate handling. almacenarArchivo stores the certificate from the company data,
 * crearArchivo writes it to disk as a p12 file, and validarFirma opens that file with the company's
 * key.
 */
public interface FirmaElectronicaService {

    /**
     * Crear un certificado en el appName por medio de un archivo de firma electrónica.
     *
     * @param empresa Información para crear el certificado
     * @return Mensaje de creación exitosa u fallida.
     */
    ResponseEntity<?> almacenarArchivo(EmpresaDTO empresa);

    /**
     * Crear un archivo en disco de tipo p12 a partir de un certificado de appName.
     *
     * @param empresa Datos de la firma
     * @return verdadero o falso al crear el archivo
     */
    boolean crearArchivo(EmpresaDTO empresa);

    /**
     * Validar si el multipartFile es válido para crear la firma
     *
     * @param file     Ruta del archivo de firma
     * @param info     Información de la firma de la empresa
     * @return Validación exitosa u fallida
     */
    boolean validarFirma(String file, EmpresaDTO info);
}
