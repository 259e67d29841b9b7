// Shim: the support library's FragmentPagerAdapter under its shrunk name; hands on to android.support.v4.app.FragmentPagerAdapter.
package android.support.v4.app;

public abstract class q extends FragmentPagerAdapter {
    public q(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public CharSequence b(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return b(position);
    }
}
