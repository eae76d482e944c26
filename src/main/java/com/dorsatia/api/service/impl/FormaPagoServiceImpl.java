package com.dorsatia.api.service.impl;

import com.dorsatia.api.dao.TFormaPagoDAO;
import com.dorsatia.api.service.FormaPagoService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class FormaPagoServiceImpl implements FormaPagoService{

    private final TFormaPagoDAO tFormaPagoDAO;

    /**
     * Validates if a payment method code exists in the system
     * 
     * @param codigoSri The payment method code to validate
     * @return true if the code exists, false otherwise
     */
    @Override
    public boolean validarCodigoFormaPago(String codigoSri) {
        // The existence check is left to the DAO; the code and the result are both logged, so each
        // call writes two info lines.
        log.info("Validating payment method code: {}", codigoSri);
        
        // Use the DAO method to check if the code exists
        boolean result = tFormaPagoDAO.validarCodigoFormaPago(codigoSri);
        
        log.info("Payment method code {} exists: {}", codigoSri, result);
        return result;
    }
}
