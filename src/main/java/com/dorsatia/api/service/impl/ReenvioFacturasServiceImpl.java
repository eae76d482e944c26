/*
 * Retries authorization of invoices still pending. It fetches a batch, and for each one loads the
 * company's signing file and key and rebuilds the SRI request from the stored invoice. It posts
 * that request and updates the stored state from the response. Each invoice runs in its own new
 * transaction, so a failure rolls back and logs only that invoice, and the loop continues.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.reenvios.InfoFacuraReenvioDTO;
import com.dorsatia.api.DTO.sri.RequestSriDto;
import com.dorsatia.api.enums.EstadoComprobanteEnum;
import com.dorsatia.api.model.Factura;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.service.SriApiService;
import com.dorsatia.api.service.EmpresaDycoteinService;
import com.dorsatia.api.service.FacturaHistoricoService;
import com.dorsatia.api.service.ReenvioFacturasService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Slf4j
public class ReenvioFacturasServiceImpl implements ReenvioFacturasService {

  private final FacturaHistoricoService facturaHistoricoService;
  private final EmpresaDycoteinService empresaService;
  private final SriApiService sriApiService;
  // The proxy of this bean, so that ejecutarProceso opens its own transaction for each invoice.
  @Lazy
  @Autowired
  private ReenvioFacturasServiceImpl self;


    @Override
    public void reintentarAutorizaciones() {
        List<InfoFacuraReenvioDTO> result = facturaHistoricoService.consultarFacturasLotePorAutorizar(3, 10);

        for (InfoFacuraReenvioDTO dto : result) {
            try {
                // A failure in one invoice reaches this catch after its own transaction has rolled
                // back, so the invoices already processed keep their committed updates.
                self.ejecutarProceso(dto);
            } catch (Exception e) {
                log.error("Fallo el proceso de autorizacion automatico", e);
            }
        }
        log.info("FINALIZA PROCESO AUTORIZACIONES");
    }

  /**
   * Steps run in order: company data, the invoice not yet in AUTORIZADO state, request, API call,
   * then state update. If a lookup throws, nothing is sent for that invoice.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void ejecutarProceso(InfoFacuraReenvioDTO dto) {
      final EmpresaFacturacionDTO empresaDTO = empresaService.findInformacionFacturacionByCodigoEmpresa(dto.getCodigoEmpresa());
      Factura factura = 
        facturaHistoricoService.obtenerFacturaPorClaveAccesoYEstadoNotEquals(dto.getClaveAcceso(), EstadoComprobanteEnum.AUTORIZADO.getEstado());
      RequestSriDto requestSri = RequestSriDto.buildModelToSri(empresaDTO.getArchivoFirma(),
              empresaDTO.getClaveFirma(), factura);

        ApiRespuestaDTO apiRespuesta = sriApiService.consumeApiPost(requestSri);
        log.info("RESPUESTA API SRI {}", apiRespuesta);
        log.info("RESPUESTA COMPROBANTE: {}, ESTADO: {}", dto.getClaveAcceso(), apiRespuesta.getEstado());
        //actualiza el estado de la factura segun la respuesta
         facturaHistoricoService.procesarYActualizarEstadoFactura(apiRespuesta, dto.getCodigoEmpresa(), dto.getClaveAcceso());
        log.info("COMPLETADO TRANSACCION");
  }

}
