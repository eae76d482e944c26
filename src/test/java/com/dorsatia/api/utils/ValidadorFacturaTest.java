package com.dorsatia.api.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorsatia.api.DTO.Facturacion.ItemFacturaDTO;
import com.dorsatia.api.DTO.Facturacion.ItemRateDTO;
import com.dorsatia.api.DTO.impuestos.ImpuestoInfo;
import com.dorsatia.api.service.ImpuestoService;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidadorFacturaTest {

    private final ImpuestoService quincePorCiento = (tipo, tarifa) -> ImpuestoInfo.builder()
            .codigoTipoImpuesto("IVA").codigoTarifaImpuesto(tarifa).tarifa(new BigDecimal("15.00")).build();

    private static ItemFacturaDTO item(String cantidad, String precio, String descuento, String base, String valor) {
        ItemRateDTO tasa = new ItemRateDTO();
        tasa.setCodigoTipoImpuesto("2");
        tasa.setCodigoTarifaImpuesto("4");
        tasa.setBaseImponible(new BigDecimal(base));
        tasa.setValor(new BigDecimal(valor));
        ItemFacturaDTO item = new ItemFacturaDTO();
        item.setCantidad(new BigDecimal(cantidad));
        item.setPrecioUnitario(new BigDecimal(precio));
        item.setDescuento(new BigDecimal(descuento));
        item.setTasasImpuesto(List.of(tasa));
        return item;
    }

    @Test
    void comparaBaseYValorConElSubtotalDeCadaItem() {
        assertThat(ValidadorFactura.validarItemsConServicio(List.of(item("2", "10", "1", "19.00", "2.85")), quincePorCiento)).isEmpty();

        List<String> errores = ValidadorFactura.validarItemsConServicio(List.of(
                item("2", "10", "1", "19.00", "2.85"),
                item("1", "10", "0", "9.00", "1.35"),
                item("1", "10", "0", "10.00", "1.60")), quincePorCiento);

        assertThat(errores).containsExactly(
                "Ítem 2: Base imponible incorrecta (esperado: 10.00, recibido: 9.00)",
                "Ítem 3: Valor impuesto incorrecto (esperado: 1.50, recibido: 1.60)");
    }

    @Test
    void unDescuentoMayorQueElItemDejaBaseCero() {
        assertThat(ValidadorFactura.validarItemsConServicio(List.of(item("1", "5", "8", "0", "0")), quincePorCiento)).isEmpty();
    }
}
