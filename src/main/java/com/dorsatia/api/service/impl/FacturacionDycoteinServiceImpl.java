package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.FacturaDycoDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.puntoEmision.PuntoEmisionFacturaDTO;
import com.dorsatia.api.DTO.sri.RequestSriDto;
import com.dorsatia.api.config.ApiResponse;
import com.dorsatia.api.config.SriProperties;
import com.dorsatia.api.dao.TEmpresaDAO;
import com.dorsatia.api.dao.TPuntoEmisionDAO;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.model.Detalles;
import com.dorsatia.api.model.Factura;
import com.dorsatia.api.model.InfoAdicional;
import com.dorsatia.api.model.InfoFactura;
import com.dorsatia.api.model.InfoTributaria;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.service.SriApiService;
import com.dorsatia.api.service.FacturaHistoricoService;
import com.dorsatia.api.service.FacturacionDycoteinService;
import com.dorsatia.api.service.LlenarFacturacionModelService;
import com.dorsatia.api.service.NotificacionCorreoService;
import com.dorsatia.api.service.ValidacionAtributosTokenService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds an invoice for the company in the caller's token, stores it in the history, sends it to
 * the SRI and mails a notification, in that order.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class FacturacionDycoteinServiceImpl implements FacturacionDycoteinService {

    private final TEmpresaDAO tEmpresaDAO;
    private final ValidacionAtributosTokenService validacionAtributosTokenService;
    private final TPuntoEmisionDAO tPuntoEmisionDAO;
    private final LlenarFacturacionModelService llenarFacturacionModelService;
    private final FacturaHistoricoService facturaHistoricoService;
    private final SriApiService sriApiService;
    private final SriProperties sriProperties;
    private final NotificacionCorreoService notificacionCorreoService;

    /***
     * Facturación de facturas de Dycotein
     * 
     * @param datosFacturas
     * @return ResponseEntity con la respuesta de la facturación
     * @throws CustomException si ocurre un error durante el proceso de facturación
     */
    @Transactional
    @Override
    public ResponseEntity<?> facturar(FacturaDycoDTO datosFacturas) {
        // The item check runs before any lookup, so a bad item list fails without reading the
        // company or emission point data.
        log.info("Facturación Dycotein: {}", datosFacturas);

        // Obtener el código de la empresa desde el token
        String codigoEmpresa = validacionAtributosTokenService.getIdentificacionEmpresa();
        log.info("ID del cliente obtenido del token: {}", codigoEmpresa);

        // Validar datos de los items
        llenarFacturacionModelService.validarFactura(datosFacturas.getItems());

        // Obtener la empresa por código
        EmpresaFacturacionDTO empresaDTO = tEmpresaDAO.findInformacionFacturacionByCodigoEmpresa(codigoEmpresa);
        log.info("Información de facturación obtenida: {}", empresaDTO);

        // Procesar la factura
        Factura factura = procesarFactura(empresaDTO, codigoEmpresa, datosFacturas);

        // A null company has already been rejected inside procesarFactura, so the signature file
        // and key below are never read from a null DTO.
        log.info("Factura procesada: {}", factura);

        // Construir RequestSriDto
        RequestSriDto requestSri = RequestSriDto.buildModelToSri(
                empresaDTO.getArchivoFirma(),
                empresaDTO.getClaveFirma(),
                factura);

        // Enviar la factura al SRI
        return enviarFacturaSri(requestSri, codigoEmpresa, factura.getInfoTributaria().getClaveAcceso());
    }

    /**
     * Envía la factura al SRI y procesa la respuesta.
     * 
     * @param requestSri
     * @param codigoEmpresa
     * @param claveAcceso
     * @return ResponseEntity con la respuesta de la facturación
     */
    public ResponseEntity<?> enviarFacturaSri(RequestSriDto requestSri, String codigoEmpresa, String claveAcceso) {
        // When called from facturar this runs inside facturar's transaction, because the call does
        // not go through the Spring proxy. The access key links the SRI response to the history
        // row saved by procesarFactura.
        log.info("Enviando factura al SRI: {}", claveAcceso);
        // Enviar la factura al SRI
        ApiRespuestaDTO response = sriApiService.consumeApiPost(requestSri);
        // Procesar la respuesta del SRI y actualizar el estado de la factura
        ApiRespuestaDTO responseProcessed = facturaHistoricoService.procesarYActualizarEstadoFactura(response,
                codigoEmpresa,
                claveAcceso);

        // The notification is sent after the state update whatever state the SRI returned; only an
        // exception from the two calls above skips it.
        notificacionCorreoService.enviarNotificacionFactura(claveAcceso);

        ApiResponse<ApiRespuestaDTO> apiResponse = ApiResponse.ok(responseProcessed, true);

        // The HTTP status is always 200; the SRI outcome travels inside the processed response
        // body.
        return ResponseEntity.ok(apiResponse);
    }

    /**
     * Procesa la factura validando los datos y construyendo los
     * modelos necesarios para enviar al SRI.
     * 
     * @param empresaDTO
     * @param codigoEmpresa
     * @param datosFacturas
     * @return Factura con los modelos necesarios para el SRI
     * @throws CustomException si ocurre un error durante el procesamiento
     */
    @Override
    @Transactional
    public Factura procesarFactura(EmpresaFacturacionDTO empresaDTO, String codigoEmpresa,
            FacturaDycoDTO datosFacturas) {

        // A null company stops the process with 400 before any model is built or stored.
        if (empresaDTO == null) {
            throw new CustomException("La empresa no está registrada o no tiene información de facturación.",
                    HttpStatus.BAD_REQUEST);
        }

        // The emission point must belong to both the given establishment and the company from the
        // token, otherwise 400.
        PuntoEmisionFacturaDTO puntoEmisionDto = tPuntoEmisionDAO.validatePuntoEmision(datosFacturas.getPuntoEmision(),
                datosFacturas.getEstablecimiento(), codigoEmpresa);
        if (puntoEmisionDto == null) {
            throw new CustomException(
                    "El punto de emisión no es válido para el establecimiento y cliente proporcionados.",
                    HttpStatus.BAD_REQUEST);
        }
        log.info("Validación de punto de emisión exitosa: {}", puntoEmisionDto);

        InfoTributaria infoTributaria = llenarFacturacionModelService.buildInfoTributaria(codigoEmpresa, empresaDTO,
                datosFacturas);
        Detalles detalles = llenarFacturacionModelService.buildDetalles(datosFacturas);

        log.info("Detalles de la factura construidos: {}", detalles);

        // Detalles is built first because the invoice info step takes it as input.
        InfoFactura infoFactura = llenarFacturacionModelService.buildInfoFactura(puntoEmisionDto, empresaDTO,
                datosFacturas, detalles);

        InfoAdicional infoAdd = llenarFacturacionModelService.buildInfoAdicional();

        Factura factura = new Factura();
        factura.setInfoTributaria(infoTributaria);
        factura.setInfoFactura(infoFactura);
        factura.setInfoAdicional(infoAdd);
        factura.setDetalles(detalles);
        // Id and version come from configuration, so every invoice gets the same values.
        factura.setId(sriProperties.getId());
        factura.setVersion(sriProperties.getVersion());

        // Guardar la factura en el histórico
        facturaHistoricoService.guardarFacturaNueva(codigoEmpresa, factura,
                datosFacturas.getCliente().getEmail());

        // The invoice is stored before anything is sent to the SRI. The request must carry a
        // client, since its email is read for the history.
        log.info("Factura guardada en el histórico");

        return factura;
    }

}
