/*
 * Turns an invoice request DTO and the company's billing data into the model parts of an
 * electronic invoice: the tax header, the line details with their taxes, the invoice totals with a
 * single payment, and a fixed additional-info block. buildInfoFactura needs the Detalles returned
 * by buildDetalles, because every total is computed from them. It then passes the computed grand
 * total to buildPagos. Item and identification-type checks throw CustomException with HTTP 400,
 * and an unknown payment code throws it with 404.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.ClienteFacturaDTO;
import com.dorsatia.api.DTO.Facturacion.FacturaDycoDTO;
import com.dorsatia.api.DTO.Facturacion.ItemFacturaDTO;
import com.dorsatia.api.DTO.Facturacion.ItemRateDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.impuestos.ImpuestoInfo;
import com.dorsatia.api.DTO.puntoEmision.PuntoEmisionFacturaDTO;
import com.dorsatia.api.config.SriProperties;
import com.dorsatia.api.enums.TipoComprobanteEnum;
import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.model.CampoAdicional;
import com.dorsatia.api.model.Detalle;
import com.dorsatia.api.model.Detalles;
import com.dorsatia.api.model.Impuesto;
import com.dorsatia.api.model.Impuestos;
import com.dorsatia.api.model.InfoAdicional;
import com.dorsatia.api.model.InfoFactura;
import com.dorsatia.api.model.InfoTributaria;
import com.dorsatia.api.model.Pago;
import com.dorsatia.api.model.Pagos;
import com.dorsatia.api.model.TotalConImpuestos;
import com.dorsatia.api.service.ClaveAccesoService;
import com.dorsatia.api.service.FormaPagoService;
import com.dorsatia.api.service.ImpuestoService;
import com.dorsatia.api.service.LlenarFacturacionModelService;
import com.dorsatia.api.service.SecuenciaService;
import com.dorsatia.api.service.TipoIdentificacionService;
import com.dorsatia.api.utils.FacturaCalculator;
import com.dorsatia.api.utils.ValidadorFactura;

import jakarta.transaction.Transactional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class LlenarFacturacionModelServiceImpl implements LlenarFacturacionModelService {
  private final ImpuestoService impuestoService;
  private final SecuenciaService secuenciaService;
  /**
   * Supplies the ambiente and tipoEmision values that go into both the access key and the header,
   * so the two always agree.
   */
  private final SriProperties sriProperties;
  private final ClaveAccesoService claveAccesoService;
  private final FormaPagoService formaPagoService;
  private final TipoIdentificacionService tipoIdentificacionService;

  /**
   * Never returns a non-empty list: any validation error is thrown as a 400 CustomException
   * carrying all messages, and success returns an empty list.
   */
  @Override
  public List<String> validarFactura(List<ItemFacturaDTO> items) {
    // Validar items usando el método con el servicio
    List<String> validationErrors = ValidadorFactura.validarItemsConServicio(items, impuestoService);
    if (!validationErrors.isEmpty()) {
      log.error("Errores de validación encontrados: {}", validationErrors);
      throw new CustomException("Errores de validación en los items de la factura: " + validationErrors, HttpStatus.BAD_REQUEST);
    }
    return List.of();
  }

  /**
   * Gets a new sequence number for the company, establishment and emission point, builds the
   * access key from it, and then fills the header with the same sequence and key.
   */
  @Override
  @Transactional
  public InfoTributaria buildInfoTributaria(String codigoEmpresa, EmpresaFacturacionDTO empresaDTO,
      FacturaDycoDTO dto) {
    // Constantes y configuración
    String codigoTipoComprobante = TipoComprobanteEnum.FACTURA.getCodigo();
    
    // Generación centralizada de la secuencia y clave de acceso
    String secuenciaFactura = secuenciaService.generarNuevaSecuenciaFactura(
        codigoEmpresa, dto.getEstablecimiento(), dto.getPuntoEmision(), codigoTipoComprobante);
    
    // Must run after the sequence is obtained, since the key is built from that sequence together
    // with the emission date, RUC, environment, establishment and emission point.
    String claveAcceso = claveAccesoService.generarClaveAcceso(
        dto.getFechaEmision(),
        codigoTipoComprobante,
        empresaDTO.getRuc(),
        sriProperties.getAmbiente(),
        dto.getEstablecimiento(),
        dto.getPuntoEmision(),
        secuenciaFactura,
        sriProperties.getTipoEmision());
    
    log.info("Clave de acceso generada: {}", claveAcceso);
    log.info("Secuencia de factura obtenida: {}", secuenciaFactura);
    
    // Extracción de variables para mayor claridad
    String razonSocial = empresaDTO.getRazonSocial();
    String nombreComercial = empresaDTO.getNombreComercial();
    String ruc = empresaDTO.getRuc();
    String dirMatriz = empresaDTO.getDireccionMatriz();
    
    return InfoTributaria.fillInfoTributaria(
        sriProperties.getAmbiente(),
        sriProperties.getTipoEmision(),
        razonSocial,
        nombreComercial,
        ruc,
        claveAcceso,
        codigoTipoComprobante,
        dto.getEstablecimiento(),
        dto.getPuntoEmision(),
        secuenciaFactura,
        dirMatriz,
        empresaDTO.getTipoEmprendedor());
  }

  @Override
  public InfoFactura buildInfoFactura(
      PuntoEmisionFacturaDTO puntoEmisionDto,
      EmpresaFacturacionDTO empresaDTO,
      FacturaDycoDTO datosFacturas,
      Detalles detalles) {
    
    // Maps the company's accounting flag to the "SI"/"NO" text the model stores.
    String obligadoContabilidad = empresaDTO.getObligadoContabilidad() ? "SI" : "NO";
    
    // Calcular totales a partir de los detalles
    BigDecimal totalSinImpuestos = FacturaCalculator.calcularTotalSinImpuestos(detalles);
    BigDecimal totalDescuento = FacturaCalculator.calcularTotalDescuento(detalles);
    BigDecimal totalImpuestos = FacturaCalculator.calcularTotalImpuestos(detalles);
    TotalConImpuestos totalesImpuestos = FacturaCalculator.generarTotalesImpuestosSRI(detalles);
    
    // El importe total es la suma del total sin impuestos más el total de impuestos
    BigDecimal importeTotal = totalSinImpuestos.add(totalImpuestos);
    
    // importeTotal is a plain sum, for example 100.00 without taxes plus 15.00 of taxes gives
    // 115.00; totalDescuento is reported but not subtracted again here.
    log.info("Total sin impuestos: {}, Total impuestos: {}, Total final: {}", 
        totalSinImpuestos, totalImpuestos, importeTotal);
    
    // Construir pagos
    Pagos pagos = buildPagos(datosFacturas.getCodigoFormaPago(), importeTotal);
    
    // Validar tipo de identificación
    boolean tipoIdentificacionValido = tipoIdentificacionService
      .validarTipoIdentificacion(datosFacturas.getCliente().getCodigoTipoIdentificacion());
      // Payments are built before this check, so a request with both a bad payment code and a bad
      // identification type fails with the payment error (404), not this 400.
      if (!tipoIdentificacionValido) {
        throw new CustomException("Tipo de identificación no válido: " + 
            datosFacturas.getCliente().getCodigoTipoIdentificacion(), 
            HttpStatus.BAD_REQUEST);
    }
    
    ClienteFacturaDTO cliente = datosFacturas.getCliente();
    
    return InfoFactura.fillInfoFactura(
        datosFacturas.getFechaEmision(),
        puntoEmisionDto.getDireccionEstablecimiento(),
        obligadoContabilidad,
        cliente.getCodigoTipoIdentificacion(),
        cliente.getRazonSocial(),
        cliente.getIdentificacion(),
        cliente.getDireccion(),
        totalSinImpuestos,
        totalDescuento,
        totalesImpuestos,
        importeTotal,
        pagos);
  }

  /**
   * Produces one Detalle per request item, in item order, each holding one Impuesto per rate
   * listed on that item.
   */
  @Override
  public Detalles buildDetalles(FacturaDycoDTO datosFacturas) {
    List<Detalle> listaDetalles = new ArrayList<>();

    // Cache para evitar múltiples llamadas al servicio de impuestos
    // para la misma combinación de impuesto/tarifa
    Map<String, ImpuestoInfo> cacheImpuestos = new HashMap<>();

    for (ItemFacturaDTO item : datosFacturas.getItems()) {
      // Construir la lista de impuestos para este detalle
      List<Impuesto> listaImpuestos = new ArrayList<>();

      for (ItemRateDTO tasa : item.getTasasImpuesto()) {
        // Usar cache para evitar múltiples consultas
        String clave = tasa.getCodigoTipoImpuesto() + "-" + tasa.getCodigoTarifaImpuesto();

        // The key joins the tax type and rate codes with "-", e.g. type "2" and rate "4" give
        // "2-4", so repeated combinations across items are looked up once; the cache lives only
        // for this call.
        ImpuestoInfo info = cacheImpuestos.computeIfAbsent(
            clave,
            k -> impuestoService.buscarInfoImpuesto(
                tasa.getCodigoTipoImpuesto(),
                tasa.getCodigoTarifaImpuesto()));

        // setScale(0) without a rounding mode throws ArithmeticException if the rate has a nonzero
        // fraction, so the rate must be whole: 15.00 becomes 15. Base and tax value are copied
        // from the request, not recomputed.
        Impuesto impuesto = Impuesto.fillImpuesto(
            tasa.getCodigoTipoImpuesto(),
            tasa.getCodigoTarifaImpuesto(),
            Integer.parseInt(info.getTarifa().setScale(0).toString()),
            tasa.getBaseImponible(),
            tasa.getValor());

        listaImpuestos.add(impuesto);
      }

      // Precio total sin impuesto = (cantidad * precio unitario) - descuento
      BigDecimal cantidad = item.getCantidad();
      BigDecimal precioUnitario = item.getPrecioUnitario();
      BigDecimal descuento = item.getDescuento();

      // Example: quantity 3, unit price 10.00, discount 5.00 gives 25.00.
      BigDecimal precioTotalSinImpuesto = cantidad.multiply(precioUnitario).subtract(descuento);

      // Asegurarse de que no sea negativo
      if (precioTotalSinImpuesto.compareTo(BigDecimal.ZERO) < 0) {
        // A discount larger than the line amount, e.g. 40.00 on 30.00, would give -10.00, so the
        // value is clamped to zero.
        precioTotalSinImpuesto = BigDecimal.ZERO;
      }

      // The item code is passed for both code arguments of fillDetalle.
      Detalle detalle = Detalle.fillDetalle(
          item.getCodigo(),
          item.getCodigo(),
          item.getDescripcion(),
          item.getCantidad(),
          item.getPrecioUnitario(),
          item.getDescuento(),
          precioTotalSinImpuesto,
          new Impuestos(listaImpuestos));

      listaDetalles.add(detalle);
    }

    return new Detalles(listaDetalles);
  }

  /**
   * Ignores the invoice entirely and always returns one field with the same fixed name and value.
   */
  @Override
  public InfoAdicional buildInfoAdicional() {
    // Información adicional con valores fijos
    CampoAdicional campoAdicional = new CampoAdicional(
        "Valor Adicional",
        "Nombre Adicional");

    return new InfoAdicional(List.of(campoAdicional));
  }

  /**
   * Builds a single payment for the whole amount; an unrecognised payment code stops the build
   * with a 404 CustomException.
   */
  @Override
  public Pagos buildPagos(String codigoPago, BigDecimal valorPago) {
    // Validar el código de forma de pago
    if (!formaPagoService.validarCodigoFormaPago(codigoPago)) {
      throw new CustomException("Código de forma de pago no válido: " + codigoPago, HttpStatus.NOT_FOUND);
    }
    
    Pago pago = Pago.fillPago(codigoPago, valorPago);
    return new Pagos(List.of(pago));
  }
}
