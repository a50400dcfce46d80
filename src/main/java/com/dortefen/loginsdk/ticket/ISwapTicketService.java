package com.dortefen.loginsdk.ticket;

import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.util.Map;

/**
 * Exchange of a business ticket, or of member credentials, for a passport session.
 */
public interface ISwapTicketService {
    void ajkExchangeCloudTicket(String memberId, String memberToken, String imei, String macId, String appName, String cv, ILoginCallback<PassportCommonBean> callback);

    void exchangeCloudTicket(String businessUserId, String businessTicket, int ticketType, Map<String, String> extendParams, ILoginCallback<PassportCommonBean> callback);
}
