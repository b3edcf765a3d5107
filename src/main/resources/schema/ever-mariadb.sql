-- MariaDB database ever: read and written by the vehicle form and the quotations window.
CREATE DATABASE IF NOT EXISTS ever;
USE ever;
CREATE TABLE IF NOT EXISTS customers (
    id_number VARCHAR(50),
    name VARCHAR(100),
    initials VARCHAR(20),
    surname VARCHAR(100),
    phone1 VARCHAR(30),
    phone2 VARCHAR(30),
    phone3 VARCHAR(30),
    address VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS vehicles (
    regnumber VARCHAR(30) PRIMARY KEY,
    model VARCHAR(100),
    vname VARCHAR(100),
    image LONGBLOB,
    fuellevelin INT,
    mileage INT,
    customers_count INT,
    customers_id_number VARCHAR(50),
    datein DATE,
    status TEXT
);
CREATE TABLE IF NOT EXISTS quotations_address (
    quote_number INT PRIMARY KEY,
    date DATE,
    vehicles_regnumber VARCHAR(30),
    vehicles_model VARCHAR(100),
    vehicles_customers_count INT,
    vehicles_customers_id_number VARCHAR(50),
    quotations_addresscol VARCHAR(45)
);
CREATE TABLE IF NOT EXISTS quotation_description (
    counter INT AUTO_INCREMENT PRIMARY KEY,
    Quantity INT,
    Description VARCHAR(255),
    unitprice DOUBLE,
    total DOUBLE,
    quotations_address_quotenumber INT,
    quotations_address_vehicles_regnumber VARCHAR(30),
    quotations_address_vehicles_model VARCHAR(100),
    quotations_address_vehicles_customers_count INT,
    quotations_address_vehicles_customers_id_number VARCHAR(50),
    date DATE
);
