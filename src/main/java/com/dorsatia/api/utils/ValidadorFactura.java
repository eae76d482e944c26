package com.dorsatia.api.utils;

import com.dorsatia.api.DTO.Facturacion.ItemFacturaDTO;
import com.dorsatia.api.DTO.Facturacion.ItemRateDTO;
import com.dorsatia.api.DTO.impuestos.ImpuestoInfo;
import com.dorsatia.api.service.ImpuestoService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ValidadorFactura {

    /**
     * Valida los items de la factura y los valores calculados de impuestos
     * consultando el servicio con base al codigoTipoImpuesto y codigoTarifaImpuesto.
     *
     * @param items               lista de items del documento
     * @param impuestoService     servicio para obtener los datos de impuestos
     * @return Lista de errores encontrados, vacía si todo está correcto
     */
    public static List<String> validarItemsConServicio(List<ItemFacturaDTO> items, ImpuestoService impuestoService) {
        List<String> errores = new ArrayList<>();

        for (int idx = 0; idx < items.size(); idx++) {
            ItemFacturaDTO item = items.get(idx);

            // Calcular subtotal corregido: cantidad * precioUnitario - descuento (nunca negativo)
            BigDecimal cantidad = item.getCantidad() != null ? item.getCantidad() : BigDecimal.ZERO;
            BigDecimal precioUnitario = item.getPrecioUnitario() != null ? item.getPrecioUnitario() : BigDecimal.ZERO;
            BigDecimal descuento = item.getDescuento() != null ? item.getDescuento() : BigDecimal.ZERO;
            BigDecimal subtotalEsperado = cantidad.multiply(precioUnitario).subtract(descuento).max(BigDecimal.ZERO);
            subtotalEsperado = subtotalEsperado.setScale(2, RoundingMode.HALF_UP);

            for (ItemRateDTO tasa : item.getTasasImpuesto()) {
                // Obtener info tarifa impuesto desde el servicio
                ImpuestoInfo info = impuestoService.buscarInfoImpuesto(tasa.getCodigoTipoImpuesto(), tasa.getCodigoTarifaImpuesto());

                if (info == null) {
                    errores.add("Ítem " + (idx + 1) + ": No se encontró tarifa para código " + tasa.getCodigoTarifaImpuesto());
                    continue;
                }

                // The rate is a percentage, so 12 becomes 0.12. Dividing by 100 always terminates,
                // so divide without a MathContext cannot throw here.
                BigDecimal tarifaDecimal = info.getTarifa() != null ? info.getTarifa().divide(new BigDecimal("100")) : null;
                if (tarifaDecimal == null) {
                    errores.add("Ítem " + (idx + 1) + ": Tarifa nula para código " + tasa.getCodigoTarifaImpuesto());
                    continue;
                }

                // Validar base imponible contra subtotal corregido
                BigDecimal baseImponible = tasa.getBaseImponible() != null ? tasa.getBaseImponible().setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
                BigDecimal valor = tasa.getValor() != null ? tasa.getValor().setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;

                // Validar base imponible igual subtotalEsperado (no debe haber negativos ni discrepancias)
                if (baseImponible.compareTo(subtotalEsperado) != 0) {
                    errores.add(String.format("Ítem %d: Base imponible incorrecta (esperado: %s, recibido: %s)",
                            idx + 1, subtotalEsperado, baseImponible));
                }

                // Validar valor impuesto usando base imponible real
                BigDecimal valorEsperado = baseImponible.multiply(tarifaDecimal).setScale(2, RoundingMode.HALF_UP);
                if (valor.compareTo(valorEsperado) != 0) {
                    errores.add(String.format("Ítem %d: Valor impuesto incorrecto (esperado: %s, recibido: %s)",
                            idx + 1, valorEsperado, valor));
                }
            }
        }
        return errores;
    }
}
