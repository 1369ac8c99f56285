package com.vivo.pay.opensdk.remote;


import com.vivo.pay.opensdk.remote.step.StepCondition;

/**
 * The steps of the open (SDK) payment flow in WalletPayOpenActivity. They are the bank chain's
 * steps under the names that flow uses; its host API (startPayFlow, showDialog ...) maps onto the
 * chain's one.
 */
public final class PaySteps {

    private PaySteps() {
    }

    /** The open-payment screen. */
    public interface PayView extends com.vivo.pay.opensdk.remote.step.PayView {

        void startPayFlow();

        void showDefaultError();

        void showDialog(String title);

        void dismissDialog();

        @Override
        default void runNextStep() {
            startPayFlow();
        }

        @Override
        default void showProgressWithTitle(String title) {
            showDialog(title);
        }

        @Override
        default void onHideLoading() {
            dismissDialog();
        }
    }

    /** A step of the open payment: a step that can't be put right ends the flow with an error. */
    public static class PayStep extends com.vivo.pay.opensdk.remote.step.PayStep {
        private final PayView payView;

        protected PayStep(PayView view, StepCondition condition) {
            super(view, condition);
            this.payView = view;
        }

        @Override
        public void handleFailure() {
            super.handleFailure();
            if (payView != null && payView.getActivity() != null) {
                payView.dismissDialog();
                payView.getActivity().finish();
            }
        }
    }

    /** The device must be able to pay (NFC and a secure element). */
    public static class FirstPayStep extends PayStep {
        public FirstPayStep(PayView view) {
            super(view, StepCondition.DEVICE);
        }
    }

    /** Querying the order needs the device online. */
    public static class QueryStep extends PayStep {
        public QueryStep(PayView view) {
            super(view, StepCondition.NETWORK);
        }
    }

    /** Paying through the wallet needs a signed-in account. */
    public static class ThirdPayStep extends PayStep {
        public ThirdPayStep(PayView view) {
            super(view, StepCondition.ACCOUNT);
        }
    }

    /** Card payment needs NFC on. */
    public static class FourthPayStep extends PayStep {
        public FourthPayStep(PayView view) {
            super(view, StepCondition.NFC);
        }
    }

    /** Card payment needs a secure screen lock. */
    public static class FifthPayStep extends PayStep {
        private final boolean required;

        public FifthPayStep(PayView view, boolean required) {
            super(view, StepCondition.SECURITY);
            this.required = required;
        }

        @Override
        public int check() {
            return required ? super.check() : PASS;
        }
    }

    /** The user must have agreed to the payment privacy statement. */
    public static class PollStep extends PayStep {
        public PollStep(PayView view) {
            super(view, StepCondition.PRIVACY);
        }
    }

}
