package reactive;

import io.reactivex.Observable;

/** Starts card work as an RxJava chain from a value (the card's id). */
public final class CardObservable {

    private CardObservable() {
    }

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }
}
