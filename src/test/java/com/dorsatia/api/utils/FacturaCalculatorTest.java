package com.dorsatia.api.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorsatia.api.model.Detalle;
import com.dorsatia.api.model.Detalles;
import com.dorsatia.api.model.Impuesto;
import com.dorsatia.api.model.Impuestos;
import com.dorsatia.api.model.TotalImpuesto;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class FacturaCalculatorTest {

    private static Detalle detalle(String cantidad, String precio, String descuento, Impuesto... impuestos) {
        return Detalle.fillDetalle("C", "C", "D", new BigDecimal(cantidad), new BigDecimal(precio), new BigDecimal(descuento),
                null, new Impuestos(List.of(impuestos)));
    }

    private static Impuesto iva(String codigoPorcentaje, int tarifa, String base, String valor) {
        return Impuesto.fillImpuesto("2", codigoPorcentaje, tarifa, new BigDecimal(base), new BigDecimal(valor));
    }

    @Test
    void totalesPorLineaYAgrupadosPorTarifa() {
        Detalles detalles = new Detalles(List.of(
                detalle("2", "10.00", "0", iva("4", 15, "20.00", "3.00")),
                detalle("1", "5.50", "0.50", iva("0", 0, "5.00", "0")),
                detalle("1", "4.00", "1.00", iva("4", 15, "3.00", "0.45")),
                detalle("1", "1.00", "3.00", iva("0", 0, "0", "0"))));

        assertThat(FacturaCalculator.calcularTotalSinImpuestos(detalles)).isEqualByComparingTo("28.00");
        assertThat(FacturaCalculator.calcularTotalDescuento(detalles)).isEqualByComparingTo("4.50");
        assertThat(FacturaCalculator.calcularTotalImpuestos(detalles)).isEqualByComparingTo("3.45");
        assertThat(FacturaCalculator.calcularTotalConImpuestos(detalles)).isEqualByComparingTo("31.45");

        List<TotalImpuesto> totales = FacturaCalculator.generarTotalesImpuestosSRI(detalles).getTotalImpuesto();
        assertThat(totales).extracting(TotalImpuesto::getCodigoPorcentaje).containsExactly("4", "0");
        assertThat(totales.get(0).getBaseImponible()).isEqualByComparingTo("23.00");
        assertThat(totales.get(0).getValor()).isEqualByComparingTo("3.45");
        assertThat(totales.get(0).getTarifa()).isEqualTo(15);
    }

    @Test
    void cadaLineaSeRedondeaAntesDeSumar() {
        Detalles detalles = new Detalles(List.of(detalle("1", "0.005", "0"), detalle("1", "0.005", "0")));
        assertThat(FacturaCalculator.calcularTotalSinImpuestos(detalles)).isEqualByComparingTo("0.02");
    }
}
