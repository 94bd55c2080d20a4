/*
 * Empty base class for AudioPresenter and ProgressPresenter, adding no state or behaviour.
 */
package app.audio.presenter;

public class BasePresenter {
}
