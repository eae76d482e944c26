package com.dorsatia.api.service;

import com.dorsatia.api.DTO.reenvios.InfoFacuraReenvioDTO;
import com.dorsatia.api.entity.TFacturaHistorico;
import com.dorsatia.api.model.Factura;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;

import java.util.List;

/**
 * Invoice history, looked up by access key and state. On reads the state is a filter:
 * obtenerFacturaPorClaveAccesoYEstadoNotEquals matches rows whose state differs from it. On writes
 * it is the new value. The two listing methods take a ceiling of attempts and a batch size, so
 * pending invoices can be walked in batches.
 */
public interface FacturaHistoricoService {

    /**
     * Guardar una factura en la tabla historico de facturas
     *
     * @param codigoEmpresa
     * @param factura
     * @param emailAdquiriente
     */
    void guardarFacturaNueva(String codigoEmpresa, Factura factura, String emailAdquiriente);

    /**
     * Guardar factura histórico
     *
     * @param facturaHistorico
     */
    void saveFacturaHistorico(TFacturaHistorico facturaHistorico);

    /**
     * Procesar y actualizar el estado
     *
     * @param respuesta
     * @param codigoEmpresa
     * @param claveAcceso
     * @return
     */
    ApiRespuestaDTO procesarYActualizarEstadoFactura(ApiRespuestaDTO respuesta, String codigoEmpresa, String claveAcceso);

    /**
     * Buscar factura histórico por Clave acceso y estado diferente
     *
     * @param claveAcceso
     * @param estado
     * @return
     */
    Factura obtenerFacturaPorClaveAccesoYEstadoNotEquals(String claveAcceso, String estado);


    /**
     * Buscar correos electrónicos para enviar el comunicado
     *
     * @param claveAcceso Clave de acceso
     * @param estado      Estado de autorizacion
     * @return Lista de correos
     */
    String obtenerCorreoAdquirienteByClaveAccesoYEstado(String claveAcceso, String estado);

    /**
     * Actualizar el estado a notificado para la factura
     *
     * @param estado
     * @param claveAcceso
     * @param error
     */
    void actualizarEstadoEnviadoFactura(String estado, String claveAcceso, String error);

    /**
     * Obtener los datos necesarios para reenviar las autorizaciones
     *
     * @param maxIntentos Máximo de intentos
     * @param limit Tamaño del lote
     * @return Info de la factura
     */
    List<InfoFacuraReenvioDTO> consultarFacturasLotePorAutorizar(int maxIntentos, int limit);

    /**
     * Obtener las claves de acceso de las facturas autorizadas que aún no se notifican
     *
     * @param maxIntentos Máximo de intentos de envío
     * @param limit Tamaño del lote
     * @return Lista de clave acceso
     */
    List<String> listaClaves4notificarAutorizadas(int maxIntentos, int limit);
}
