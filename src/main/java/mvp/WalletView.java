package mvp;

/** The wallet home view of WalletPresenter. */
public interface WalletView extends BaseView {
}
