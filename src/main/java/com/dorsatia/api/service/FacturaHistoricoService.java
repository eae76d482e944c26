package com.dorsatia.api.service;

import com.dorsatia.api.DTO.reenvios.InfoFacuraReenvioDTO;
import com.dorsatia.api.entity.TFacturaHistorico;
import com.dorsatia.api.model.Factura;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;

import java.util.List;

/**
 * Invoice history, looked up by access key and state. On reads the state is a filter:
 * obtenerFacturaPorClaveAccesoYEstadoNotEquals matches rows whose state differs from it. On writes
 * it is the new value. The two listing methods are paged by page and size, so pending invoices can
 * be walked in batches.
 */
public interface FacturaHistoricoService {

    /**
     * Guardar una factura en la tabla historico de facturas
     *
     * @param claveAcceso
     * @param factura
     * @param estado
     */
    void guardarFacturaNueva(String claveAcceso, Factura factura, String estado);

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
     * @param claveAcceso
     * @param estado
     * @return
     */
    ApiRespuestaDTO procesarYActualizarEstadoFactura(ApiRespuestaDTO respuesta, String claveAcceso, String estado);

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
     * @param claveAcceso12
     * @param estado
     * @param estadoEnviado
     */
    void actualizarEstadoEnviadoFactura(String claveAcceso12, String estado, String estadoEnviado);

    /**
     * Obtener los datos necesarios para reenviar las autorizaciones
     *
     * @param page Página
     * @param size Tamaño
     * @return Info de la factura
     */
    List<InfoFacuraReenvioDTO> consultarFacturasLotePorAutorizar(int page, int size);

    /**
     * Obtener las claves de acceso de las facturas autorizadas que aún no se notifican
     *
     * @param page Número de página
     * @param size Tamaño página
     * @return Lista de clave acceso
     */
    List<String> listaClaves4notificarAutorizadas(int page, int size);
}
