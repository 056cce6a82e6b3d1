// Stand-in for the maker's release-info base class: subclasses hold a build's values behind getters.
package com.lanbelor.releaseinfo;

public abstract class ReleaseInfo
{
}
