/*
 * Runs two background jobs on fixed cron schedules and hands each to a service: one retries
 * pending authorizations, the other sends pending emails.
 */
package com.dorsatia.api.Events;

import com.dorsatia.api.service.NotificacionCorreoService;
import com.dorsatia.api.service.ReenvioFacturasService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ScheduledTask {

    private final NotificacionCorreoService notificacionCorreoService;
    private final ReenvioFacturasService reenvioFacturasService;

    /**
     * Six-field Spring cron (second, minute, hour, day, month, weekday): fires at second 0 of
     * minutes 0 and 30 of every hour.
     */
    @Scheduled(cron = "0 0,30 * * * *")
    public void ejecutarAutorizacionesPendientes() {
        log.info("[Proceso 1] Ejecutando cada 30 minutos desde el minuto 0...");
        reenvioFacturasService.reintentarAutorizaciones();
    }

    /**
     * Minutes 15 and 45 alternate with the job above, so one of the two starts every 15 minutes.
     */
    @Scheduled(cron = "0 15,45 * * * *")
    public void ejecutarEnvioCorreosPendientes() {
        log.info("[Proceso 2] Ejecutando cada 30 minutos desde el minuto 15...");
        notificacionCorreoService.notificarAutomaticamenteCorreos();
    }

}
