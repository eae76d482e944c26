/*
 * Stateless static helpers that compute invoice totals from the Detalles lines. Each method
 * accepts a null container, a null list, null lines and null amounts, treating the amounts as
 * zero. Results are rounded to DECIMALES places with HALF_UP. calcularTotalConImpuestos combines
 * the untaxed total and the tax total, and generarTotalesImpuestosSRI builds the per-tax summary
 * from the same lines.
 */
package com.dorsatia.api.utils;

import com.dorsatia.api.model.Detalle;
import com.dorsatia.api.model.Detalles;
import com.dorsatia.api.model.Impuesto;
import com.dorsatia.api.model.TotalConImpuestos;
import com.dorsatia.api.model.TotalImpuesto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FacturaCalculator {

    private static final int DECIMALES = 2;

    /**
     * Rounds each line's subtotal before adding it to the total. For example, quantity 3 at price
     * 0.335 with no discount gives 1.005, which is added as 1.01.
     */
    public static BigDecimal calcularTotalSinImpuestos(Detalles detalles) {
        BigDecimal total = BigDecimal.ZERO;
        // An absent list returns the unscaled BigDecimal.ZERO rather than 0.00, so compare results
        // with compareTo, not equals.
        if (detalles == null || detalles.getDetalle() == null) return total;
        for (Detalle d : detalles.getDetalle()) {
            if (d == null) continue;
            BigDecimal cantidad = d.getCantidad() != null ? d.getCantidad() : BigDecimal.ZERO;
            BigDecimal precioUnitario = d.getPrecioUnitario() != null ? d.getPrecioUnitario() : BigDecimal.ZERO;
            BigDecimal descuento = d.getDescuento() != null ? d.getDescuento() : BigDecimal.ZERO;
            // Subtotal = (cantidad * precioUnitario) - descuento
            BigDecimal subtotal = cantidad.multiply(precioUnitario).subtract(descuento);
            // A discount larger than the gross amount makes the line zero rather than negative: 1
            // × 5 with discount 7 gives -2, which is clamped to 0.
            subtotal = subtotal.max(BigDecimal.ZERO); // No permitir negativos
            subtotal = subtotal.setScale(DECIMALES, RoundingMode.HALF_UP);
            total = total.add(subtotal);
        }
        return total.setScale(DECIMALES, RoundingMode.HALF_UP);
    }

    /**
     * Adds each line's discount exactly as given, with no clamping. A line that
     * calcularTotalSinImpuestos reduced to zero still adds its full discount here.
     */
    public static BigDecimal calcularTotalDescuento(Detalles detalles) {
        BigDecimal total = BigDecimal.ZERO;
        if (detalles == null || detalles.getDetalle() == null) return total;
        for (Detalle d : detalles.getDetalle()) {
            if (d == null) continue;
            BigDecimal descuento = d.getDescuento() != null ? d.getDescuento() : BigDecimal.ZERO;
            total = total.add(descuento);
        }
        return total.setScale(DECIMALES, RoundingMode.HALF_UP);
    }

    /**
     * Adds the stored valor of every tax on every line without recomputing it from base and rate,
     * and rounds only the final sum.
     */
    public static BigDecimal calcularTotalImpuestos(Detalles detalles) {
        BigDecimal total = BigDecimal.ZERO;
        if (detalles == null || detalles.getDetalle() == null) return total;
        for (Detalle d : detalles.getDetalle()) {
            if (d == null || d.getImpuestos() == null || d.getImpuestos().getImpuesto() == null) continue;
            for (Impuesto i : d.getImpuestos().getImpuesto()) {
                if (i == null || i.getValor() == null) continue;
                total = total.add(i.getValor());
            }
        }
        return total.setScale(DECIMALES, RoundingMode.HALF_UP);
    }

    /**
     * Groups every tax across all lines by the pair codigo and codigoPorcentaje, summing base and
     * value per group. Groups stay in first-seen order because of the LinkedHashMap. Two taxes
     * with the same pair, bases 10.00 and 5.50 and values 1.20 and 0.66, become one entry of 15.50
     * and 1.86.
     */
    public static TotalConImpuestos generarTotalesImpuestosSRI(Detalles detalles) {
        Map<String, TotalImpuesto> agrupados = new LinkedHashMap<>();

        if (detalles == null || detalles.getDetalle() == null) {
            return new TotalConImpuestos(Collections.emptyList());
        }

        for (Detalle detalle : detalles.getDetalle()) {
            if (detalle == null || detalle.getImpuestos() == null || detalle.getImpuestos().getImpuesto() == null)
                continue;

            for (Impuesto impuesto : detalle.getImpuestos().getImpuesto()) {
                if (impuesto == null) continue;

                // Concatenation turns a null code into the text "null", so taxes with null codes
                // still share a group instead of failing.
                String clave = impuesto.getCodigo() + "-" + impuesto.getCodigoPorcentaje();

                // The default entry is built on every pass, even when the key already exists. A
                // group keeps the tarifa of its first tax and ignores later tarifas.
                TotalImpuesto acumulado = agrupados.getOrDefault(clave,
                        new TotalImpuesto(
                                String.valueOf(impuesto.getCodigo()),
                                String.valueOf(impuesto.getCodigoPorcentaje()),
                                impuesto.getTarifa(),
                                BigDecimal.ZERO,
                                BigDecimal.ZERO
                        )
                );

                BigDecimal baseImp = impuesto.getBaseImponible() != null ? impuesto.getBaseImponible() : BigDecimal.ZERO;
                BigDecimal valorImp = impuesto.getValor() != null ? impuesto.getValor() : BigDecimal.ZERO;

                acumulado.setBaseImponible(acumulado.getBaseImponible().add(baseImp));
                acumulado.setValor(acumulado.getValor().add(valorImp));

                agrupados.put(clave, acumulado);
            }
        }

        // Rounding happens only after summing, so a group total can differ by a cent from adding
        // per-tax rounded amounts.
        agrupados.values().forEach(ti -> {
            ti.setBaseImponible(ti.getBaseImponible().setScale(DECIMALES, RoundingMode.HALF_UP));
            ti.setValor(ti.getValor().setScale(DECIMALES, RoundingMode.HALF_UP));
        });

        return new TotalConImpuestos(new ArrayList<>(agrupados.values()));
    }

    /**
     * Adds the two already rounded totals, so 10.00 without taxes plus 1.20 in taxes gives 11.20.
     * An absent list gives 0.00.
     */
    public static BigDecimal calcularTotalConImpuestos(Detalles detalles) {
        BigDecimal totalSinImp = calcularTotalSinImpuestos(detalles);
        BigDecimal totalImp = calcularTotalImpuestos(detalles);
        return totalSinImp.add(totalImp).setScale(DECIMALES, RoundingMode.HALF_UP);
    }

}
