/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import android.os.RemoteException;

/** The native ad loader: with no ad service, every load answers no fill (3). */
public class lm2 {
    public uk2 adListener;

    public void y6(s5_2 loadedListener) throws RemoteException {
    }

    public void P1(y2_2 options) throws RemoteException {
    }

    public void f6(uk2 adListener) throws RemoteException {
        this.adListener = adListener;
    }

    public lm2 C1() throws RemoteException {
        return this;
    }

    public void r1(io2 request) throws RemoteException {
        if (adListener != null) adListener.listener.onAdFailedToLoad(3);
    }
}
