/*
 * Keeps the history row of each issued invoice and moves it through its states.
 * guardarFacturaNueva creates the row in its own transaction, with the invoice stored as JSON.
 * procesarYActualizarEstadoFactura then writes the SRI response onto that row, either as
 * authorized with its authorization data or as pending with the collected error text.
 * actualizarEstadoEnviadoFactura records the outcome of mailing the invoice. The batch queries
 * take an attempt ceiling and a row limit, and FacturaConverterUtil converts between the stored
 * JSON and the Factura model.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.reenvios.InfoFacuraReenvioDTO;
import com.dorsatia.api.dao.TFacturaHistoricoDAO;
import com.dorsatia.api.entity.TFacturaHistorico;
import com.dorsatia.api.enums.DorsatiaEnum;
import com.dorsatia.api.enums.EstadoComprobanteEnum;
import com.dorsatia.api.model.Factura;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.models.ErrorComprobanteDTO;
import com.dorsatia.api.service.FacturaHistoricoService;
import com.dorsatia.api.utils.FacturaConverterUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class FacturaHistoricoServiceImpl implements FacturaHistoricoService {

        private final TFacturaHistoricoDAO tFacturaHistoricoDAO;
        private final FacturaConverterUtil facturaConverterUtil;

        /**
         * Passes the AUTORIZADO state code together with the attempt ceiling and batch size to the
         * DAO; which rows qualify is decided by that query.
         */
        @Override
        public List<String> listaClaves4notificarAutorizadas(int maxIntentos, int limit) {
                return tFacturaHistoricoDAO.getLoteClavesAccesoParaNotificarByStadoYLimit(
                                EstadoComprobanteEnum.AUTORIZADO.getEstado(),
                                maxIntentos, limit);
        }

        /**
         * Uses the same AUTORIZADO code as listaClaves4notificarAutorizadas; the DAO query, not
         * this method, decides how the state is compared.
         */
        @Override
        public List<InfoFacuraReenvioDTO> consultarFacturasLotePorAutorizar(int maxIntentos, int limit) {
                log.info("consultando registros para intentar autorizar: max intentos {}, max registros {}",
                                maxIntentos,
                                limit);
                return tFacturaHistoricoDAO.getLoteClavesAccesoParaReintentarDiffByStadoYLimit(
                                EstadoComprobanteEnum.AUTORIZADO.getEstado(), maxIntentos, limit);
        }

        @Override
        public String obtenerCorreoAdquirienteByClaveAccesoYEstado(String claveAcceso, String estado) {
                return tFacturaHistoricoDAO.findEmailByClaveAccesoAndCodigoEstado(claveAcceso, estado);
        }

        // obtener factura por clave de acceso y estado usando FacturaConverterUtil para convertir
        // el resultado
        @Override
        public Factura obtenerFacturaPorClaveAccesoYEstadoNotEquals(String claveAcceso, String estado) {
                // Returns null when the query yields no row or a JSON null, and wraps conversion
                // failures in a RuntimeException that keeps the cause. Exceptions from the query
                // itself are raised before the try block and pass through unwrapped.
                log.info("Obteniendo factura historico por clave de acceso y estado");
                // Ejecutar la consulta y obtener el resultado como JsonNode
                JsonNode facturaJsonNode = tFacturaHistoricoDAO
                                .findByClaveAccesoAndCodigoEstadoNotEquals(claveAcceso, estado);

                // Convertir explícitamente usando FacturaConverterUtil
                try {
                        if (facturaJsonNode == null || facturaJsonNode.isNull()) {
                                log.info("No se encontró factura historico para clave de acceso: {} y estado: {}",
                                                claveAcceso, estado);
                                return null;
                        }
                        return facturaConverterUtil.convertirJsonNodeAFactura(facturaJsonNode);
                } catch (Exception e) {
                        log.error("Error al convertir JsonNode a Factura: {}", e.getMessage());
                        throw new RuntimeException("Error al convertir JsonNode a Factura", e);
                }
        }

        /**
         * estado must be non-null, since equals is called on it first. For CORREO_ENVIADO the row
         * gets the current time and the state. For any other state the time argument is null and
         * the state is joined with the error: estado ERROR with error timeout gives ERROR -
         * timeout, and a null error gives ERROR - .
         */
        @Override
        public void actualizarEstadoEnviadoFactura(String estado, String claveAcceso, String error) {
                if (estado.equals(EstadoComprobanteEnum.CORREO_ENVIADO.getEstado())) {
                        Integer respuestaRegistrosActualizados = tFacturaHistoricoDAO.updateEstadoEnviadoFactura(
                                        LocalDateTime.now(),
                                        estado, claveAcceso);
                        log.info("Actualizando estado de factura historico: claveAcceso={}, estado={}, registros actualizados={}",
                                        claveAcceso, estado, respuestaRegistrosActualizados);

                } else {
                        log.info("Actualizando estado de factura historico: claveAcceso={}, estado={}", claveAcceso,
                                        estado);
                        String nuevoMensaje = estado + " - " + (error == null ? "" : error);
                        Integer respuestaActualizacion = tFacturaHistoricoDAO.updateEstadoEnviadoFactura(
                                        null,
                                        nuevoMensaje, claveAcceso);
                        log.info("Actualización de estado de factura historico: claveAcceso={}, estado={}, registros actualizados={}",
                                        claveAcceso, estado, respuestaActualizacion);

                }

        }

        /**
         * REQUIRES_NEW suspends any caller transaction and commits this insert on its own, so the
         * history row stays even if the caller later rolls back. This holds only when the call
         * goes through the Spring proxy, not through this.
         */
        @Override
        @Transactional(propagation = Propagation.REQUIRES_NEW) // Nueva transacción separada
        public void guardarFacturaNueva(String codigoEmpresa, Factura factura, String emailAdquiriente) {
                log.info("Guardando factura historico: codigoEmpresa={}", codigoEmpresa);
                // Obtener información de la factura
                String fechaEmision = factura.getInfoFactura().getFechaEmision();
                String claveAcceso = factura.getInfoTributaria().getClaveAcceso();
                String establecimiento = factura.getInfoTributaria().getEstab();
                String puntoEmision = factura.getInfoTributaria().getPtoEmi();
                String secuencia = factura.getInfoTributaria().getSecuencial();
                // For establishment 001, emission point 002 and sequential 000000123 the stored
                // number is 001-002-000000123.
                String fullSecuencial = establecimiento + "-" + puntoEmision + "-" + secuencia;
                JsonNode facturaJsonNode = facturaConverterUtil.convertirFacturaAJsonNodeExcepcion(factura);
                TFacturaHistorico tFacturaHistorico = TFacturaHistorico.inicarProceso(fechaEmision, fullSecuencial,
                                codigoEmpresa, claveAcceso, facturaJsonNode, emailAdquiriente);
                this.saveFacturaHistorico(tFacturaHistorico);
        }

        /**
         * Actualiza la factura historica segun el estado devuelto por el SRI;
         * los errores de red se registran como pendientes.
         */
        @Override
        public ApiRespuestaDTO procesarYActualizarEstadoFactura(ApiRespuestaDTO apiRespuesta, String codigoEmpresa,
                        String claveAcceso) {
                // A missing state becomes the literal ERROR, so the equals calls below cannot
                // throw on null.
                String estadoRespuestaSri = apiRespuesta.getEstado();
                if (estadoRespuestaSri == null) {
                        estadoRespuestaSri = "ERROR";
                }
                // actualizar estado de factura historico
                log.info("Actualizando estado autorizado de factura historico: claveAcceso={}, codigoEmpresa={}",
                                claveAcceso,
                                codigoEmpresa);

                // Only an AUTORIZADO state writes the authorization data, and the response is then
                // returned unchanged.
                if (estadoRespuestaSri.equals(EstadoComprobanteEnum.AUTORIZADO.getEstado())) {
                        actualizarEstadoAutorizado(apiRespuesta, codigoEmpresa);
                        return apiRespuesta;
                }
                // verificar si es error de red
                if (estadoRespuestaSri.equals(DorsatiaEnum.NETWORK_ERROR.getDescripcion())) {
                        apiRespuesta.setEstado(EstadoComprobanteEnum.PENDIENTE.getEstado());
                        actualizarEstadoError(apiRespuesta, claveAcceso, codigoEmpresa);
                        return apiRespuesta;
                }
                actualizarEstadoError(apiRespuesta, claveAcceso, codigoEmpresa);
                return apiRespuesta;
        }

        /**
         * Writes the state, environment, current time, authorization date and authorization number
         * from the response, keyed by the company code passed here. flush sends the update to the
         * database at once rather than at commit.
         */
        private void actualizarEstadoAutorizado(ApiRespuestaDTO apiRespuesta, String codigoEmpresa) {
                log.info("Comprobante autorizado");
                Integer respuestaActualizacion = tFacturaHistoricoDAO.updateFacturaDetails(
                                apiRespuesta.getEstado(),
                                apiRespuesta.getAmbiente(),
                                LocalDateTime.now(),
                                apiRespuesta.getFechaAutorizacion(),
                                apiRespuesta.getNumeroAutorizacion(),
                                codigoEmpresa);
                tFacturaHistoricoDAO.flush();
                log.info("Actualización de estado de factura historico: {} registros actualizados",
                                respuestaActualizacion);
        }

        private void actualizarEstadoError(ApiRespuestaDTO apiRespuesta, String claveAcceso,
                        String codigoEmpresa) {
                // Builds the stored error text. An absent or empty list gives Error desconocido;
                // otherwise each message is followed by a semicolon and a space, so messages A and
                // B give A; B; .
                List<ErrorComprobanteDTO> errorMessageList = apiRespuesta.getErrores();
                String errorMessage = "";
                // verificar si el mensaje de error es null o vacio y setear un mensaje por
                // defecto
                if (errorMessageList == null || errorMessageList.isEmpty()) {
                        errorMessage = "Error desconocido";
                }

                if (errorMessageList != null && !errorMessageList.isEmpty()) {

                        for (ErrorComprobanteDTO err : errorMessageList) {
                                errorMessage += err.getMensaje() + "; ";
                        }
                }

                // The row is always written as PENDIENTE, whatever state the response carried,
                // together with the current time and the error text.
                Integer respuestaActualizacion = tFacturaHistoricoDAO.updateFacturaDetailsError(
                                EstadoComprobanteEnum.PENDIENTE.getEstado(),
                                apiRespuesta.getAmbiente(),
                                LocalDateTime.now(),
                                errorMessage,
                                claveAcceso,
                                codigoEmpresa);
                log.info("Actualización de estado de factura historico: {} registros actualizados",
                                respuestaActualizacion);
        }

        /**
         * Guarda una factura histórica
         */
        @Override
        public void saveFacturaHistorico(TFacturaHistorico tFacturaHistorico) {
                log.info("Guardando factura historico");
                try {
                        tFacturaHistoricoDAO.save(tFacturaHistorico);
                        log.info("Factura historico guardada exitosamente: {}", tFacturaHistorico.getNumFactura());
                } catch (Exception e) {
                        log.error("Error al guardar factura historico: {}", e.getMessage());
                        throw new RuntimeException("Error al guardar factura historico", e);
                }

        }

}
