/*
 * While service.isWhile is true, the thread calls service.checkSocket(-1) and then sleeps
 * whileTime milliseconds; any exception, including interruption, silently ends the loop.
 */
package com.fennoto.gds.trade.rsaservice;

class PollingThread extends Thread {

    final RSADataServiceImpl service;

    PollingThread(RSADataServiceImpl service) {
        this.service = service;
    }

    @Override
    public void run() {

        try {
            while (service.isWhile) {
                service.checkSocket(-1);
                Thread.sleep(service.whileTime);
            }
        } catch (Exception e) {

        }

    }

}
