/*
 * The start and stop pair that every presenter implements for its view to call.
 */
package com.welnoto.imagecollector.base;

public interface BasePresenter {
    void subscribe();

    void unSubscribe();
}
