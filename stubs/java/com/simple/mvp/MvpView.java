// Stand-in for the MVP base library's view type (com.simple.mvp): the marker that screen views
// extend. The app's presenters attach through com.belvalin.mvp.presenter.BasePresenter.
package com.simple.mvp;

public interface MvpView {
}
