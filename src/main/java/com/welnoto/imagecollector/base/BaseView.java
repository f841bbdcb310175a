/*
 * Links a view to its presenter of type T.
 */
package com.welnoto.imagecollector.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
