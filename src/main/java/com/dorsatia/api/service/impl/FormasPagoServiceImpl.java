/*
 * Lists payment methods by handing the request directly to the payment-method DAO, which returns
 * them already mapped to FormaPagoDTO; no filtering, sorting or validation happens here.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.FormaPagoDTO;
import com.dorsatia.api.dao.TFormaPagoDAO;
import com.dorsatia.api.service.FormasPagoService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class FormasPagoServiceImpl implements FormasPagoService {

    private final TFormaPagoDAO tFormaPagoDAO;

    @Override
    public List<FormaPagoDTO> listarFormasPago() {
        return tFormaPagoDAO.findAllFormasPagoDTO();
    }

}
