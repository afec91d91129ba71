package epd.module.Common.base;

import epd.base.BaseFragment;

/** The base of the platform's screens shown in the module container (a module's page or tab). */
public abstract class BaseContainFragment extends BaseFragment {
}
