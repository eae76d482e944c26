/*
 * Emails authorized invoices to their buyers through the SRI API service and records each send
 * result in the invoice history. The batch method fetches access keys ready for notification and
 * sends them one by one. A failing key is logged and the loop carries on.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.enums.EstadoComprobanteEnum;
import com.dorsatia.api.restTemplate.models.ApiRespuestaDTO;
import com.dorsatia.api.restTemplate.service.SriApiService;
import com.dorsatia.api.service.FacturaHistoricoService;
import com.dorsatia.api.service.NotificacionCorreoService;
import com.dorsatia.api.utils.ParsearErroresApiResponseSri;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class NotificacionCorreoServiceImpl implements NotificacionCorreoService {

  private final FacturaHistoricoService facturaHistoricoService;
  private final SriApiService sriApiService;

  @Override
  public void notificarAutomaticamenteCorreos() {

    // encuentra claves listas para recibir notificacion
    List<String> clavesNotificar = facturaHistoricoService.listaClaves4notificarAutorizadas(3, 20);

    for (String clave : clavesNotificar) {
        try {
            // This is a call on the same instance, so Spring's @Async proxy is bypassed and each
            // send runs synchronously here, which is why its exceptions reach this catch.
            enviarNotificacionFactura(clave);
        } catch (Exception e) {
            log.error("No se pudo notificar la clave {}, error", clave, e);
        }
    }
}

@Override
@Async
public void enviarNotificacionFactura(String claveAcceso) {
  log.info("Enviando notificación a: {}", claveAcceso);

    String correoAdquiriente = facturaHistoricoService
        .obtenerCorreoAdquirienteByClaveAccesoYEstado(claveAcceso, EstadoComprobanteEnum.AUTORIZADO.getEstado());
    if (correoAdquiriente != null) {
      ApiRespuestaDTO responseEmail = sriApiService.sendFacturaCorreo(correoAdquiriente, claveAcceso,
          "mensaje de prueba");
      String error = 
        ParsearErroresApiResponseSri.parsearErroresListComprobantes(responseEmail.getErrores());
      // The state and the parsed error text from the API response are stored whatever the outcome,
      // so failed sends are recorded too.
      facturaHistoricoService.actualizarEstadoEnviadoFactura(responseEmail.getEstado(),
          claveAcceso, error);
      log.info("Notificación enviada a: {}", responseEmail);
    } else {
      log.warn("Facrtura no lista para enviarse");
    }

  }

}
