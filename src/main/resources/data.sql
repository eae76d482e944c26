INSERT INTO dorsatia_api.t_tipo_identificacion (codigo, tipo_identificacion) VALUES
    ('04', 'RUC'),
    ('05', 'CEDULA'),
    ('06', 'PASAPORTE'),
    ('07', 'VENTA A CONSUMIDOR FINAL'),
    ('08', 'IDENTIFICACION DEL EXTERIOR')
ON CONFLICT DO NOTHING;

INSERT INTO dorsatia_api.t_tipo_tarifa_impuesto (codigo_sri, impuesto) VALUES
    ('2', 'IVA'),
    ('3', 'ICE'),
    ('5', 'IRBPNR')
ON CONFLICT DO NOTHING;

INSERT INTO dorsatia_api.t_tariva_iva (codigo_sri, descripcion, porcentaje, es_categoria_especial, activo, id_tipo_tarifa_impuesto) VALUES
    ('0', '0%', 0.00, FALSE, TRUE, '2'),
    ('2', '12%', 12.00, FALSE, FALSE, '2'),
    ('3', '14%', 14.00, FALSE, FALSE, '2'),
    ('4', '15%', 15.00, FALSE, TRUE, '2'),
    ('5', '5%', 5.00, TRUE, TRUE, '2'),
    ('6', 'No objeto de impuesto', 0.00, FALSE, TRUE, '2'),
    ('7', 'Exento de IVA', 0.00, FALSE, TRUE, '2'),
    ('8', 'IVA diferenciado', 8.00, TRUE, TRUE, '2'),
    ('10', '13%', 13.00, FALSE, TRUE, '2')
ON CONFLICT DO NOTHING;

INSERT INTO dorsatia_api.t_forma_pago (codigo_sri, descripcion) VALUES
    ('01', 'SIN UTILIZACION DEL SISTEMA FINANCIERO'),
    ('15', 'COMPENSACIÓN DE DEUDAS'),
    ('16', 'TARJETA DE DÉBITO'),
    ('17', 'DINERO ELECTRÓNICO'),
    ('18', 'TARJETA PREPAGO'),
    ('19', 'TARJETA DE CRÉDITO'),
    ('20', 'OTROS CON UTILIZACIÓN DEL SISTEMA FINANCIERO'),
    ('21', 'ENDOSO DE TÍTULOS')
ON CONFLICT DO NOTHING;

INSERT INTO dorsatia_api.t_tipo_documento_tributario (codigo, nombre_comprobante) VALUES
    ('01', 'Factura'),
    ('03', 'Liquidación de compra de bienes y prestación de servicios'),
    ('04', 'Nota de crédito'),
    ('05', 'Nota de débito'),
    ('06', 'Guía de remisión'),
    ('07', 'Comprobante de retención')
ON CONFLICT DO NOTHING;
