package swipedata;

import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo;

import cardinfo.SwipeCard;

/** A bank card in the swipe window's pay-card list. */
public class BankSwipeCard implements SwipeCard {
    private final NfcBankCardInfo bankCardInfo;
    private boolean checked;

    public BankSwipeCard(NfcBankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }

    public NfcBankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    /** The id the pay code is requested for: the card's key on the device. */
    public String getCardId() {
        return bankCardInfo.cardKeyPrimary;
    }

    @Override
    public int getCardType() {
        return NfcBankCardInfo.CARD_TYPE_BANK;
    }

    @Override
    public String getCardKeyPrimary() {
        return bankCardInfo.cardKeyPrimary;
    }

    /** Bank name and the last four digits of the card number. */
    @Override
    public String getCardName() {
        String no = bankCardInfo.cardNo;
        String tail = no == null ? "" : no.substring(Math.max(0, no.length() - 4));
        String name = bankCardInfo.bankName == null ? "" : bankCardInfo.bankName;
        return tail.isEmpty() ? name : name + "(" + tail + ")";
    }

    public void markChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
