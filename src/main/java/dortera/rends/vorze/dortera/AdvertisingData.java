/*
 * Holds one advertising field taken from a scan record: its type, a found flag and its payload as
 * ints. setLength must come before setDatas, which copies at most length entries, and getDatas
 * masks those entries to 0..255.
 */
package dortera.rends.vorze.dortera;

public class AdvertisingData {
	private int[] datas;
	private int ad_type;
	private boolean is_exist;
	private int length;
	private final int MAX_PACKET_DATA_LENGTH = 50;
	
	public AdvertisingData()
	{
		datas = new int[MAX_PACKET_DATA_LENGTH];
	}
	
	public int getAd_type()
	{
		return ad_type;
	}
	public boolean getIsExist()
	{
		return is_exist;
	}
	public int[] getDatas()
	{
		int i;
		for(i=0;i<length;i++)
			datas[i] = (datas[i] & 0xff);
		return datas;
	}	
	public int getLength()
	{
		return length;
	}
	
	public void setAd_type(int type)
	{
		ad_type = type;
	}
	public void setIs_exist(boolean exist)
	{
		is_exist = exist;
	}
	public void setDatas(int[] vals) 
	{
		int i;
		for(i=0;i<length && i<vals.length;i++)
			datas[i] = vals[i];
	}
	public void setLength(int len) 
	{
		// A length byte of 17 counts the type byte too, so 16 payload entries remain; inputs below
		// 1 give 0.
		length = Math.max(len - 1, 0);
		if(length > datas.length)
			datas = new int[length];
	}
}
