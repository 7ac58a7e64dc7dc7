// Stand-in for the host framework.
package kd.ebg.aqap.business.detail.atomic;

public interface IDetail {
}
