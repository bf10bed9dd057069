package app.weather;

/**
 * Plain holder for one contact's fields. All fields start null; nothing is validated or trimmed.
 */
public class ContactInfo
{
	private String photoUri;
	private String lastName;
	private String firstName;
	private String middleName;
	private String jobTitle;
	private String department;
	private String company;
	private String nickname;
	private String birthdayText;
	private String note;

	private String country;
	private String city;
	private String address;
	private String street;
	private String postalCode;
	private String website;
	private String mobile;
	private String email;
	private String fax;

	/**
	 * Sets no fields, so every getter returns null until the matching setter is called.
	 */
	public ContactInfo()
	{
	}

	/**
	 * 获取姓
	 * @return	lastName
	 */
	public String getLastName()
	{
		return this.lastName;
	}
	/**
	 * 设置姓
	 * @param	lastName
	 */
	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	/**
	 * 获取名字
	 * @return	firstName
	 */
	public String getFirstName()
	{
		return this.firstName;
	}
	/**
	 * 设置名字
	 * @param	firstName
	 */
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	/**
	 * 获取中间名
	 * @return	middleName
	 */
	public String getMiddleName()
	{
		return this.middleName;
	}
	/**
	 * 设置中间名
	 * @param	middleName
	 */
	public void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	/**
	 * 获取昵称
	 * @return	nickname
	 */
	public String getNickname()
	{
		return this.nickname;
	}
	/**
	 * 设置昵称
	 * @param	nickname
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	/**
	 * 获取生日
	 * @return	birthdayText
	 */
	public String getBirthdayText()
	{
		// Returned as stored text; no date parsing is done here.
		return this.birthdayText;
	}
	/**
	 * 设置生日
	 * @param	birthdayText
	 */
	public void setBirthdayText(String birthdayText)
	{
		this.birthdayText = birthdayText;
	}

	/**
	 * 获取头像
	 * @return	头像地址
	 */
	public String getPhotoUri()
	{
		// The stored string, unchanged.
		return this.photoUri;
	}
	/**
	 * 设置头像
	 * @param photoUri
	 */
	public void setPhotoUri(String photoUri)
	{
		this.photoUri = photoUri;
	}

	/**
	 * 获取注解
	 * @return note
	 */
	public String getNote()
	{
		return this.note;
	}
	/**
	 * 设置注解
	 * @param note
	 */
	public void setNote(String note)
	{
		this.note = note;
	}

	/**
	 * 获取职务
	 * @return jobTitle
	 */
	public String getJobTitle()
	{
		return this.jobTitle;
	}
	/**
	 * 设置职务
	 * @param jobTitle
	 */
	public void setJobTitle(String jobTitle)
	{
		this.jobTitle = jobTitle;
	}

	/**
	 * 获取部门
	 * @return department
	 */
	public String getDepartment()
	{
		return department;
	}
	/**
	 * 设置部门
	 * @param	department
	 */
	public void setDepartment(String department)
	{
		this.department = department;
	}

	/**
	 * 获取公司
	 * @return company
	 */
	public String getCompany()
	{
		return company;
	}
	/**
	 * 设置公司
	 * @param company
	 */
	public void setCompany(String company)
	{
		this.company = company;
	}

	/**
	 * 获取国家
	 * @return	country
	 */
	public String getCountry()
	{
		return this.country;
	}
	/**
	 * 设置国家
	 * @param country
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * 获取城市
	 * @return city
	 */
	public String getCity()
	{
		return this.city;
	}
	/**
	 * 设置城市
	 * @param city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}

	/**
	 * 获取地址
	 * @return address
	 */
	public String getAddress()
	{
		return this.address;
	}
	/**
	 * 设置地址
	 * @param address
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * 获取街道
	 * @return street
	 */
	public String getStreet()
	{
		return this.street;
	}
	/**
	 * 设置街道
	 * @param street
	 */
	public void setStreet(String street)
	{
		this.street = street;
	}

	/**
	 * 获取邮编
	 * @return	postalCode
	 */
	public String getPostalCode()
	{
		return this.postalCode;
	}
	/**
	 * 设置邮编
	 * @param	postalCode
	 */
	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	/**
	 * 获取手机号
	 * @return	mobile
	 */
	public String getMobile()
	{
		return this.mobile;
	}
	/**
	 * 设置手机号
	 * @param	mobile
	 */
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	/**
	 * 获取邮箱
	 * @return	email
	 */
	public String getEmail()
	{
		return this.email;
	}
	/**
	 * 设置邮箱
	 * @param	email
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	/**
	 * 获取传真
	 * @return	fax
	 */
	public String getFax()
	{
		return this.fax;
	}
	/**
	 * 设置传真
	 * @param	fax
	 */
	public void setFax(String fax)
	{
		this.fax = fax;
	}

	/**
	 * 获取网址
	 * @return	website
	 */
	public String getWebsite()
	{
		return this.website;
	}
	/**
	 * 设置网址
	 * @param	website
	 */
	public void setWebsite(String website)
	{
		this.website = website;
	}
}
